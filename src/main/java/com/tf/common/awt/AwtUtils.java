package com.tf.common.awt;

import android.content.res.Resources;

/**
 * Facts about the screen the AWT-style drawing code needs.
 */
public final class AwtUtils {

	private AwtUtils() {
	}

	/** The screen's density in dots per inch. */
	public static int getDpi() {
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}
}
