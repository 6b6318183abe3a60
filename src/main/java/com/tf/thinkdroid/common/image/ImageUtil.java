package com.tf.thinkdroid.common.image;

/**
 * The suite's image handling: whether the native image library (tfimage) has been loaded, which
 * the direct renderer sets once it has tried to load it.
 */
public final class ImageUtil {

	private static volatile boolean nativeReady;

	private ImageUtil() {
	}

	public static boolean isNativeReady() {
		return nativeReady;
	}

	public static void setNativeReady(boolean ready) {
		nativeReady = ready;
	}
}
