/*
 * Maps a picture's type code to whether picture shapes skip their fill and line.
 */
package com.tf.common.imageutil.util;

import com.tf.common.imageutil.TFPicture;

/**
 * Questions about pictures that the drawing code asks.
 */
public final class PictureUtils {

	private PictureUtils() {
	}

	/**
	 * Whether a picture shape showing the picture leaves out its fill and line: a metafile
	 * (WMF, EMF, PICT and their compressed forms) draws its own background and frame.
	 */
	public static boolean excludesFillAndLine(TFPicture picture) {
		switch (picture.type) {
		// Codes 2, 7, 8, 11 and 12 are the detector's WMF, EMF, PICT, WMZ and EMZ.
		case 2:
		case 5:
		case 7:
		case 8:
		case 10:
		case 11:
		case 12:
			return true;
		default:
			return false;
		}
	}
}
