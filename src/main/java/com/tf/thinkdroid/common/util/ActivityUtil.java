/*
 * One helper that shows a managed dialog only while its activity is not finishing.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;

/**
 * Small helpers for the document screens.
 */
public final class ActivityUtil {

	private ActivityUtil() {
	}

	/**
	 * Shows the screen's managed dialog with the id, unless the screen is closing.
	 */
	@SuppressWarnings("deprecation")
	public static void showDialog(Activity activity, int id) {
		if (!activity.isFinishing()) {
			activity.showDialog(id);
		}
	}
}
