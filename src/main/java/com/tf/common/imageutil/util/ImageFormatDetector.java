package com.tf.common.imageutil.util;

import com.tf.common.imageutil.ImageHeaders;
import com.thinkfree.io.RoBinary;

/**
 * Tells a picture's format from its first bytes, as the drawing-level picture types number
 * them: 0 GIF, 1 JPEG, 2 WMF, 3 BMP, 4 PNG, 7 EMF, 8 PICT, 9 TIFF; -1 when unknown.
 */
public final class ImageFormatDetector {

	private ImageFormatDetector() {
	}

	public static int detectType(RoBinary b) {
		if (b == null) {
			return -1;
		}
		if (ImageHeaders.isPng(b)) {
			return 4;
		} else if (ImageHeaders.isJpeg(b)) {
			return 1;
		} else if (ImageHeaders.isGif(b)) {
			return 0;
		} else if (ImageHeaders.isBmp(b)) {
			return 3;
		} else if (ImageHeaders.isTiff(b)) {
			return 9;
		} else if (ImageHeaders.isEmf(b)) {
			return 7;
		} else if (ImageHeaders.isPlaceableWmf(b) || isStandardWmf(b)) {
			return 2;
		} else if (ImageHeaders.isPict(b)) {
			return 8;
		}
		return -1;
	}

	/** A WMF without the placeable header: type 1 or 2, header size 9 words. */
	private static boolean isStandardWmf(RoBinary b) {
		return b.getSize() > 4 && (b.byteAt(0) == 1 || b.byteAt(0) == 2) && b.byteAt(1) == 0
				&& b.byteAt(2) == 9 && b.byteAt(3) == 0;
	}
}
