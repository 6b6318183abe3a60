package com.tf.thinkdroid.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen facts the AWT utilities convert picture and text sizes with, as Android's display
 * metrics give them.
 */
public final class AndroidAwtProvider {

	/** The screen's dots per inch: the display's density, else the baseline 160. */
	public int getScreenDpi() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return metrics.densityDpi > 0 ? metrics.densityDpi : DisplayMetrics.DENSITY_DEFAULT;
	}
}
