/*
 * Tests a binary's leading bytes against each format's signature and reads the size from PICT,
 * JPEG and TIFF headers. Every test goes through startsWith, which checks the length first, so
 * short input gives false rather than an error. The size readers make no such check and expect a
 * binary that the matching test accepted. Multi-byte values are assembled by hand: toShort and
 * toInt for little-endian, beShort for big-endian, and readShort and readInt choosing by TIFF byte
 * order.
 */
package com.tf.common.imageutil;

import java.awt.Dimension;
import com.thinkfree.io.RoBinary;

import java.io.IOException;

/** Recognizes picture formats by their headers and reads the sizes some of them give there. */
public final class ImageHeaders {

	/** The offset of a PICT's size and frame, after its 512-byte header. */
	private static final int PICT = 512;

	private ImageHeaders() {
	}

	/**
	 * Compares each listed value with the unsigned byte at offset + i; the length check covers the
	 * whole run, so the EMF test at offset 40 needs at least 44 bytes.
	 */
	private static boolean startsWith(RoBinary b, int offset, int... bytes) {
		if (b.getSize() < offset + bytes.length) {
			return false;
		}
		for (int i = 0; i < bytes.length; i++) {
			if ((b.byteAt(offset + i) & 0xFF) != bytes[i]) {
				return false;
			}
		}
		return true;
	}

	/** A little-endian short of two bytes. */
	public static short toShort(int b0, int b1) {
		// The cast keeps the sign of bit 15, so bytes 0xFF, 0xFF give -1; readShort masks with
		// 0xFFFF to get 0 to 65535.
		return (short) ((b0 & 0xFF) | (b1 & 0xFF) << 8);
	}

	/** A little-endian int of four bytes. */
	public static int toInt(int b0, int b1, int b2, int b3) {
		return (b0 & 0xFF) | (b1 & 0xFF) << 8 | (b2 & 0xFF) << 16 | (b3 & 0xFF) << 24;
	}

	private static int beShort(RoBinary b, int offset) {
		return (b.byteAt(offset) & 0xFF) << 8 | (b.byteAt(offset + 1) & 0xFF);
	}

	public static boolean isPng(RoBinary b) {
		return startsWith(b, 0, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A);
	}

	public static boolean isGif(RoBinary b) {
		return startsWith(b, 0, 'G', 'I', 'F', '8');
	}

	public static boolean isBmp(RoBinary b) {
		return startsWith(b, 0, 'B', 'M');
	}

	public static boolean isJpeg(RoBinary b) {
		return startsWith(b, 0, 0xFF, 0xD8, 0xFF);
	}

	public static boolean isTiff(RoBinary b) {
		return startsWith(b, 0, 'I', 'I', 42, 0) || startsWith(b, 0, 'M', 'M', 0, 42);
	}

	/** A Windows metafile with the placeable (Aldus) header. */
	public static boolean isPlaceableWmf(RoBinary b) {
		return startsWith(b, 0, 0xD7, 0xCD, 0xC6, 0x9A);
	}

	/** A Windows metafile without the placeable header (in memory or on disk). */
	public static boolean isWmf(RoBinary b) {
		return startsWith(b, 0, 0x01, 0x00, 0x09, 0x00) || startsWith(b, 0, 0x02, 0x00, 0x09, 0x00);
	}

	/** An enhanced metafile: its header record (type 1) with the " EMF" signature at 40. */
	public static boolean isEmf(RoBinary b) {
		return startsWith(b, 0, 0x01, 0x00, 0x00, 0x00) && startsWith(b, 40, 0x20, 0x45, 0x4D, 0x46);
	}

	/** A Macintosh PICT after its 512-byte header: the version 1 or version 2 opcode. */
	public static boolean isPict(RoBinary b) {
		return startsWith(b, PICT + 10, 0x11, 0x01) || startsWith(b, PICT + 10, 0x00, 0x11, 0x02, 0xFF);
	}

	/** Whether the binary is gzip-compressed (a .wmz or .emz). */
	public static boolean isGzip(RoBinary b) {
		return startsWith(b, 0, 0x1F, 0x8B);
	}

	/** A device-independent bitmap without the file header: its info header comes first. */
	public static boolean isDib(RoBinary b) {
		if (b.getSize() < 16) {
			return false;
		}
		// The first four bytes are the info header's own size, which tells which header layout
		// follows.
		int size = toInt(b.byteAt(0), b.byteAt(1), b.byteAt(2), b.byteAt(3));
		if (size == 12) {
			// The 12-byte core header has 16-bit width and height, so its planes count, which must
			// be 1, sits at offset 8.
			return toShort(b.byteAt(8), b.byteAt(9)) == 1;
		}
		// The longer headers have 32-bit width and height, which puts planes at offset 12.
		return (size == 40 || size == 52 || size == 56 || size == 64 || size == 108 || size == 124)
				&& toShort(b.byteAt(12), b.byteAt(13)) == 1;
	}

	/** The size of a PICT (with its 512-byte header) from its picture frame. */
	public static Dimension readPictSize(RoBinary b) {
		// After the 512-byte header come a 2-byte size and then the frame as top, left, bottom and
		// right big-endian shorts; the casts keep negative coordinates, so a frame from -10 to 90
		// gives 100.
		int top = (short) beShort(b, PICT + 2);
		int left = (short) beShort(b, PICT + 4);
		int bottom = (short) beShort(b, PICT + 6);
		int right = (short) beShort(b, PICT + 8);
		return new Dimension(right - left, bottom - top);
	}

	/** The size of a JPEG from its start-of-frame segment. */
	public static Dimension readJpegSize(RoBinary b) throws IOException {
		int n = b.getSize();
		// Starts after the two-byte start marker; each pass reads bytes up to i + 8 for a frame's
		// height and width, hence the i + 9 < n bound.
		int i = 2;
		while (i + 9 < n) {
			if ((b.byteAt(i) & 0xFF) != 0xFF) {
				throw new IOException("bad JPEG marker at " + i);
			}
			int marker = b.byteAt(i + 1) & 0xFF;
			if (marker == 0xFF) {
				i++;
				continue;
			}
			int length = beShort(b, i + 2);
			// Start-of-frame markers are 0xC0 to 0xCF except 0xC4, 0xC8 and 0xCC; a frame holds
			// its height at i + 5 and its width at i + 7.
			if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				return new Dimension(beShort(b, i + 7), beShort(b, i + 5));
			}
			// The segment length counts its own two bytes but not the marker's, so a length of 16
			// moves i on by 18 bytes.
			i += 2 + length;
		}
		throw new IOException("no JPEG frame");
	}

	/** The size of a TIFF from the width and length tags of its first directory. */
	public static Dimension readTiffSize(RoBinary b) throws IOException {
		boolean le = (b.byteAt(0) & 0xFF) == 'I';
		// Bytes 4 to 7 hold the offset of the first directory, which starts with a 2-byte entry
		// count.
		int ifd = readInt(b, 4, le);
		int count = readShort(b, ifd, le);
		int width = -1;
		int height = -1;
		for (int k = 0; k < count; k++) {
			// Each 12-byte entry is tag, type, count and then value; a SHORT (type 3) value sits
			// in the first two value bytes in either byte order.
			int e = ifd + 2 + k * 12;
			int tag = readShort(b, e, le);
			int type = readShort(b, e + 2, le);
			int value = type == 3 ? readShort(b, e + 8, le) : readInt(b, e + 8, le);
			if (tag == 256) {
				width = value;
			} else if (tag == 257) {
				height = value;
			}
		}
		if (width < 0 || height < 0) {
			throw new IOException("no TIFF size");
		}
		return new Dimension(width, height);
	}

	private static int readShort(RoBinary b, int offset, boolean le) {
		return le ? toShort(b.byteAt(offset), b.byteAt(offset + 1)) & 0xFFFF : beShort(b, offset);
	}

	private static int readInt(RoBinary b, int offset, boolean le) {
		if (le) {
			return toInt(b.byteAt(offset), b.byteAt(offset + 1), b.byteAt(offset + 2), b.byteAt(offset + 3));
		}
		return beShort(b, offset) << 16 | beShort(b, offset + 2);
	}
}
