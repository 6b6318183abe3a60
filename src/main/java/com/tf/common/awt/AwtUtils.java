/*
 * Keeps the screen density used for size conversions, falling back to the system display when none
 * is set.
 */
package com.tf.common.awt;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's resolution, which picture and text sizes are converted with. */
public final class AwtUtils {

	private static int densityDpi;

	/** The platform's AWT support, set by the platform's code before documents are drawn. */
	public static Object provider;

	private AwtUtils() {
	}

	/** Sets the screen's dots per inch (its density, 160 being the baseline). */
	public static void setDensity(int dpi) {
		densityDpi = dpi;
	}

	/** The screen's dots per inch: as set, else the display's. */
	public static int getScreenDpi() {
		// Zero or a negative value counts as unset, so setDensity(0) returns to the system's
		// value.
		if (densityDpi > 0) {
			return densityDpi;
		}
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// A non-positive system density falls back to the platform's default density constant.
		return metrics.densityDpi > 0 ? metrics.densityDpi : DisplayMetrics.DENSITY_DEFAULT;
	}
}
