/*
 * Copies the given intent, keeping its action, data and extras, and points the copy at
 * TFLauncherActivity, so the caller's intent is left unchanged.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Intent;

import com.tf.thinkdroid.common.app.TFLauncherActivity;

/**
 * Opens a document again through the launcher, which picks the module for its type.
 */
public final class DocumentLauncher {

	public static void launch(Activity activity, Intent intent) {
		Intent launch = new Intent(intent);
		launch.setClass(activity, TFLauncherActivity.class);
		activity.startActivity(launch);
	}
}
