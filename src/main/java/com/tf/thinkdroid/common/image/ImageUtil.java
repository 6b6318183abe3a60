package com.tf.thinkdroid.common.image;

/**
 * The suite's image handling: whether the native image library (tfimage) has been loaded, which
 * the direct renderer sets once it has tried to load it; and how the pictures of a document are
 * decoded for drawing (kept in a cache, decoded at a reduced size), which an export to PDF turns
 * off so its pictures keep full quality.
 */
public final class ImageUtil {

	private static volatile boolean nativeReady;
	private static volatile boolean cachingEnabled = true;
	private static volatile boolean downsamplingEnabled = true;

	private ImageUtil() {
	}

	public static boolean isNativeReady() {
		return nativeReady;
	}

	public static void setNativeReady(boolean ready) {
		nativeReady = ready;
	}

	public static void setCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}

	public static void setDownsamplingEnabled(boolean enabled) {
		downsamplingEnabled = enabled;
	}
}
