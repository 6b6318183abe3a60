/*
 * onCreate reads the configuration right after super.onCreate and replaces the static mSdkConfig
 * on every screen creation, so the last created screen's settings apply to all screens.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.tf.thinkdroid.sdk.OfficeSDKAPI;
import com.tf.thinkdroid.sdk.TFSDKConfig;

/**
 * The base of the suite's screens. It reads the SDK configuration the screen was started with:
 * the "sdk-config" extra that OfficeSDKAPI attaches, else the SDK flags of the intent's extras
 * (TFSDKConfig(Intent)). The configuration is shared by the screens of the process. When the
 * host forbids screen capture, the screen's window is kept out of screenshots.
 */
public class LordedorActivity extends Activity {

	/** the SDK configuration of the screen started last */
	public static TFSDKConfig mSdkConfig = new TFSDKConfig();

	/** whether this screen was opened through the SDK */
	protected boolean mSDKMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readSdkConfig(getIntent());
	}

	private void readSdkConfig(Intent intent) {
		if (intent == null) {
			return;
		}
		Parcelable config = null;
		try {
			config = intent.getParcelableExtra(OfficeSDKAPI.SDK_EXTRA_KEY_PARCELABLE_DATA);
		} catch (RuntimeException e) {
			// an extra this process cannot read is taken as absent
		}
		if (config instanceof TFSDKConfig) {
			mSdkConfig = (TFSDKConfig) config;
		} else {
			mSdkConfig = new TFSDKConfig(intent);
		}
		if (intent.getData() != null) {
			// The intent's data path overrides any file path in the config; the SDK start and
			// finish events report this path.
			mSdkConfig.mFilePath = intent.getData().getPath();
		}
		// SDK mode follows the config's own flag, not whether the parcelable extra was present.
		mSDKMode = mSdkConfig.isSDKInterface;
		// the host may forbid screenshots of the documents it opens
		if (mSdkConfig.bPreventScreenCapture) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	public boolean isSDKMode() {
		return mSDKMode;
	}
}
