/*
 * The values are read once, when the class is first loaded, from the system resources' display
 * metrics; a later rotation or display change does not update them.
 */
package com.tf.thinkdroid.common.app;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display's measures the drawing code scales with: its dots per inch (as a float, and as the
 * platform's density dpi), the physical horizontal dots per inch, and its size (the shorter side,
 * in pixels).
 */
public final class AppDisplayConfig {

	public static float dpi;
	public static float density;
	public static int densityDpi;
	public static float xdpi;
	public static int displaySize;

	static {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		densityDpi = metrics.densityDpi;
		// dpi and density both hold densityDpi as a float, e.g. 480.0 for a density dpi of 480.
		dpi = metrics.densityDpi;
		density = metrics.densityDpi;
		xdpi = metrics.xdpi;
		displaySize = Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
