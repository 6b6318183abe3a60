/*
 * Always answers false to whether gallery picks come back as a multi-item list.
 */
package com.tf.thinkdroid.common.util;

/**
 * What the system's picture gallery can do for the suite.
 */
public final class GalleryUtils {

	private GalleryUtils() {
	}

	/**
	 * The gallery that answers the suite's pick (IntentUtil.createGalleryIntent) sends its pictures
	 * as a list ("selectedItems"): never, since that pick asks for one picture, and the system's
	 * picker answers with its URI as the intent's data.
	 */
	public static boolean supportsMultiplePick() {
		return false;
	}
}
