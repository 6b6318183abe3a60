package com.tf.thinkdroid.common.image;

/**
 * How the pictures of a document are decoded for drawing: kept in a cache, and decoded at a
 * reduced size; an export to PDF turns both off so its pictures keep full quality.
 */
public final class ImageUtil {

	private static volatile boolean cachingEnabled = true;
	private static volatile boolean downsamplingEnabled = true;

	private ImageUtil() {
	}

	public static void setCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}

	public static void setDownsamplingEnabled(boolean enabled) {
		downsamplingEnabled = enabled;
	}
}
