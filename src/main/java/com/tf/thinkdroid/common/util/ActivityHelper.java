package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Screen measures the document screens' pop-ups are placed by, read once a screen starts.
 */
public final class ActivityHelper {

	private static int statusBarHeight;

	private ActivityHelper() {
	}

	/**
	 * Reads the measures from the starting screen's resources.
	 */
	public static void setup(Activity activity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * The height of the system's status bar, in pixels.
	 */
	public static int getStatusBarHeight() {
		return statusBarHeight;
	}
}
