/*
 * Reads from the configuration whether the device stands in a desk or car dock.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen the document is shown on.
 */
public final class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * Whether the device stands in a desk dock (or a car dock), where the screens use their
	 * dock-mode layouts.
	 */
	public static boolean isDockMode(Context context) {
		// uiMode packs the UI type together with the night-mode bits, so the mask keeps only the
		// type before comparing.
		int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
		return type == Configuration.UI_MODE_TYPE_DESK || type == Configuration.UI_MODE_TYPE_CAR;
	}
}
