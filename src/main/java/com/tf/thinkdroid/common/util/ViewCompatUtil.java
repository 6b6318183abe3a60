/*
 * Sets a view's layout direction, ignoring a null view.
 */
package com.tf.thinkdroid.common.util;

import android.view.View;

/**
 * View settings that newer platforms (API 17 on) offer.
 */
public final class ViewCompatUtil {

	private ViewCompatUtil() {
	}

	/**
	 * Gives the view the layout direction: View.LAYOUT_DIRECTION_LTR (0), RTL (1), INHERIT (2) or
	 * LOCALE (3).
	 */
	public static void applyStyle(View view, int layoutDirection) {
		if (view != null) {
			// setLayoutDirection exists from API 17 on, so callers must be on that level or newer.
			view.setLayoutDirection(layoutDirection);
		}
	}
}
