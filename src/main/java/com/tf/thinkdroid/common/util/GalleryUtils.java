package com.tf.thinkdroid.common.util;

import android.os.Build;

/**
 * What the system's picture gallery can do for the suite.
 */
public final class GalleryUtils {

	private GalleryUtils() {
	}

	/** The gallery lets several pictures be picked at once (Intent.EXTRA_ALLOW_MULTIPLE). */
	public static boolean supportsMultiplePick() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
}
