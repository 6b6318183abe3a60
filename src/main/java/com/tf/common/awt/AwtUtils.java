package com.tf.common.awt;

import com.tf.thinkdroid.common.util.AndroidAwtProvider;

/** The screen's resolution, which picture and text sizes are converted with. */
public final class AwtUtils {

	private static int densityDpi;

	private AwtUtils() {
	}

	/** Sets the screen's dots per inch (its density, 160 being the baseline). */
	public static void setDensity(int dpi) {
		densityDpi = dpi;
	}

	/** The platform's source of screen facts (the cache service sets Android's). */
	public static AndroidAwtProvider provider = new AndroidAwtProvider();

	/** The screen's dots per inch: as set, else the provider's (the display's). */
	public static int getScreenDpi() {
		if (densityDpi > 0) {
			return densityDpi;
		}
		return provider.getScreenDpi();
	}
}
