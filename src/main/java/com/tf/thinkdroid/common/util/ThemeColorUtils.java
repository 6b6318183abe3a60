/*
 * Reads single colour attributes from the context's theme.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Colors of the screen's theme.
 */
public final class ThemeColorUtils {

	/**
	 * The theme's background color (android:colorBackground).
	 */
	public static int getBackgroundColor(Context context) {
		// The styled attributes must be recycled after use; the finally block does it after the
		// colour has already been read for the return.
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		try {
			// Opaque white is the fallback when the theme does not define the attribute.
			return a.getColor(0, 0xFFFFFFFF);
		} finally {
			a.recycle();
		}
	}

	/**
	 * The theme's accent color (android:colorAccent), the color its controls are marked with.
	 */
	public static int getThemeColor(Context context) {
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.colorAccent });
		try {
			// Opaque black is the fallback when the theme does not define an accent.
			return a.getColor(0, 0xFF000000);
		} finally {
			a.recycle();
		}
	}
}
