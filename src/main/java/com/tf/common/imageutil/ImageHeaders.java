package com.tf.common.imageutil;

import com.thinkfree.io.RoBinary;

/**
 * Reads what picture headers say: the format a picture's first bytes mark, and the pixel size
 * that JPEG, TIFF and PICT headers give.
 */
public final class ImageHeaders {

	private ImageHeaders() {
	}

	private static boolean startsWith(RoBinary b, int offset, int... bytes) {
		if (b == null || b.getSize() < offset + bytes.length) {
			return false;
		}
		for (int i = 0; i < bytes.length; i++) {
			if ((b.byteAt(offset + i) & 0xff) != bytes[i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean isPng(RoBinary b) {
		return startsWith(b, 0, 0x89, 'P', 'N', 'G');
	}

	public static boolean isGif(RoBinary b) {
		return startsWith(b, 0, 'G', 'I', 'F', '8');
	}

	public static boolean isBmp(RoBinary b) {
		return startsWith(b, 0, 'B', 'M');
	}

	public static boolean isJpeg(RoBinary b) {
		return startsWith(b, 0, 0xff, 0xd8);
	}

	public static boolean isTiff(RoBinary b) {
		return startsWith(b, 0, 'I', 'I', 42, 0) || startsWith(b, 0, 'M', 'M', 0, 42);
	}

	/** A WMF with the placeable header (key 0x9AC6CDD7). */
	public static boolean isPlaceableWmf(RoBinary b) {
		return startsWith(b, 0, 0xd7, 0xcd, 0xc6, 0x9a);
	}

	/** An EMF: the header record (type 1) with the signature " EMF" at byte 40. */
	public static boolean isEmf(RoBinary b) {
		return startsWith(b, 0, 1, 0, 0, 0) && startsWith(b, 40, ' ', 'E', 'M', 'F');
	}

	/** A PICT after its 512-byte header: version 2 opcode (0x0011 0x02FF) or version 1 (0x1101). */
	public static boolean isPict(RoBinary b) {
		return startsWith(b, 522, 0x00, 0x11, 0x02, 0xff) || startsWith(b, 522, 0x11, 0x01);
	}

	/** A little-endian short. */
	public static short toShort(int b0, int b1) {
		return (short) ((b0 & 0xff) | (b1 & 0xff) << 8);
	}

	/** A little-endian int. */
	public static int toInt(int b0, int b1, int b2, int b3) {
		return (b0 & 0xff) | (b1 & 0xff) << 8 | (b2 & 0xff) << 16 | (b3 & 0xff) << 24;
	}

	private static int bigShort(RoBinary b, int at) {
		return (b.byteAt(at) & 0xff) << 8 | (b.byteAt(at + 1) & 0xff);
	}

	/** The size in the frame of a PICT (after its 512-byte header), or null. */
	public static awt.b readPictSize(RoBinary b) {
		if (b == null || b.getSize() < 522) {
			return null;
		}
		int top = (short) bigShort(b, 514);
		int left = (short) bigShort(b, 516);
		int bottom = (short) bigShort(b, 518);
		int right = (short) bigShort(b, 520);
		return new awt.b(right - left, bottom - top);
	}

	/** The size in a JPEG's start-of-frame segment, or null. */
	public static awt.b readJpegSize(RoBinary b) {
		int size = b.getSize();
		int at = 2;
		while (at + 9 < size) {
			if ((b.byteAt(at) & 0xff) != 0xff) {
				return null;
			}
			int marker = b.byteAt(at + 1) & 0xff;
			if (marker == 0xff) {
				at++;
				continue;
			}
			int length = bigShort(b, at + 2);
			boolean sof = marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8
					&& marker != 0xcc;
			if (sof) {
				return new awt.b(bigShort(b, at + 7), bigShort(b, at + 5));
			}
			at += 2 + length;
		}
		return null;
	}

	/** The size in a TIFF's first image directory (tags 256 and 257), or null. */
	public static awt.b readTiffSize(RoBinary b) {
		boolean little = (b.byteAt(0) & 0xff) == 'I';
		int ifd = readTiffInt(b, 4, 4, little);
		int count = readTiffInt(b, ifd, 2, little);
		int width = -1;
		int height = -1;
		for (int i = 0; i < count; i++) {
			int entry = ifd + 2 + i * 12;
			if (entry + 12 > b.getSize()) {
				break;
			}
			int tag = readTiffInt(b, entry, 2, little);
			int type = readTiffInt(b, entry + 2, 2, little);
			int value = readTiffInt(b, entry + 8, type == 3 ? 2 : 4, little);
			if (tag == 256) {
				width = value;
			} else if (tag == 257) {
				height = value;
			}
		}
		return width >= 0 && height >= 0 ? new awt.b(width, height) : null;
	}

	private static int readTiffInt(RoBinary b, int at, int length, boolean little) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			int v = b.byteAt(at + i) & 0xff;
			value = little ? value | v << (8 * i) : value << 8 | v;
		}
		return value;
	}
}
