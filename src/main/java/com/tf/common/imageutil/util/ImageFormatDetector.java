/*
 * Checks signatures in a fixed order and returns the first match's code; the loosest tests, PICT
 * at offset 522 and the DIB header-size test, come last so that a real format's signature wins. A
 * gzip stream is unpacked just far enough to tell EMZ from WMZ.
 */
package com.tf.common.imageutil.util;

import com.tf.common.imageutil.ImageHeaders;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Tells the type of a picture from its bytes, in the drawing's codes: 0 GIF, 1 JPEG, 2 WMF, 3 BMP,
 * 4 PNG, 6 BMP without file header, 7 EMF, 8 PICT, 9 TIFF, 11 WMZ, 12 EMZ; -1 if unknown.
 */
public final class ImageFormatDetector {

	private ImageFormatDetector() {
	}

	public static int detectType(RoBinary b) {
		if (b == null || b.getSize() < 4) {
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
		} else if (ImageHeaders.isPlaceableWmf(b) || ImageHeaders.isWmf(b)) {
			return 2;
		} else if (ImageHeaders.isGzip(b)) {
			return isCompressedEmf(b) ? 12 : 11;
		} else if (ImageHeaders.isPict(b)) {
			return 8;
		} else if (ImageHeaders.isDib(b)) {
			return 6;
		}
		return -1;
	}

	/**
	 * Decompresses the first 44 bytes, enough for the EMF signature at offset 40; a shorter stream
	 * or any read error counts as not EMF, which gives 11.
	 */
	private static boolean isCompressedEmf(RoBinary b) {
		try {
			InputStream in = new GZIPInputStream(b.getInputStream());
			try {
				byte[] head = new byte[44];
				int n = 0;
				int r;
				while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
					n += r;
				}
				return n == head.length && ImageHeaders.isEmf(RoBinary.wrap(head));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
