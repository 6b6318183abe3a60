/*
 * Reads the status bar height from the platform's own dimension resource, looked up by name at run
 * time.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;

/**
 * The system's status bar above the screens.
 */
public final class StatusBarUtils {

	private StatusBarUtils() {
	}

	/** The status bar's height in pixels, from the platform's dimension; 0 when it has none. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when no such resource exists, so 0 is returned then.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
