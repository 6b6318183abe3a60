/*
 * A bundle of host settings. The constructor stores the context and a default UserConfig, and
 * every callback field stays null until the host sets it.
 */
package com.lordedor.office.sdk.common;

import android.content.Context;

/**
 * What a host application hands to the SDK (OfficeAPI.registerSdkInterface): the user
 * configuration of the document screens, and the optional callbacks for the screens' events, the
 * watermarks and the secure storage.
 */
public class SdkInterface {
	public Context mContext;
	public UserConfig mUserConfig;
	public IActivityEvent mActivityEvent;
	public IWaterMark mWaterMark;
	public IWaterMark mWaterMarkForLicenseExpire;
	public ISecureFile mSecureFile;

	public SdkInterface(Context context) {
		mContext = context;
		// Always a fresh UserConfig, so the host changes flags on it rather than building one.
		mUserConfig = new UserConfig();
	}
}
