/*
 * Turns a preset pattern index and two colours into a small BMP picture, and reads such pictures
 * back to their index. createPicture writes a fixed 94-byte file whose pixel rows come from
 * PATTERNS. getPatternIndex parses a BMP or DIB header, checks that it is 8 x 8 at one bit per
 * pixel, and pulls out the 8 row bytes top row first. It looks them up in the same table, first as
 * stored and then inverted. getFlagOffset is getPatternIndex with a failure turned into an
 * exception.
 */
package com.tf.xcom.filleffect;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.MSOColor;
import com.thinkfree.io.RoBinary;

/**
 * The preset fill patterns (the fill effects' pattern tab): an 8 x 8 two-colour bitmap each,
 * numbered 2 to 55 in the order the spreadsheet writers name them. Pattern pictures are stored as
 * one-bit device-independent bitmaps; a picture is told for a pattern by its bits.
 */
public final class FillEffectUtil {

	/** the first pattern index */
	private static final int FIRST = 2;

	/** The patterns from index 2 on, each 8 rows from the top, the leftmost pixel in the high bit. */
	private static final int[][] PATTERNS = {
		/* 2 pct5 */ { 0x80, 0x00, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00 },
		/* 3 pct50 */ { 0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55 },
		/* 4 ltDnDiag */ { 0x88, 0x44, 0x22, 0x11, 0x88, 0x44, 0x22, 0x11 },
		/* 5 pct25 */ { 0x88, 0x22, 0x88, 0x22, 0x88, 0x22, 0x88, 0x22 },
		/* 6 dashDnDiag */ { 0x88, 0x44, 0x22, 0x11, 0x00, 0x00, 0x00, 0x00 },
		/* 7 zigZag */ { 0x81, 0x42, 0x24, 0x18, 0x81, 0x42, 0x24, 0x18 },
		/* 8 divot */ { 0x00, 0x20, 0x10, 0x20, 0x00, 0x04, 0x08, 0x04 },
		/* 9 smGrid */ { 0xFF, 0x88, 0x88, 0x88, 0xFF, 0x88, 0x88, 0x88 },
		/* 10 pct10 */ { 0x80, 0x00, 0x08, 0x00, 0x80, 0x00, 0x08, 0x00 },
		/* 11 pct60 */ { 0x55, 0xAA, 0x55, 0xEA, 0x55, 0xAA, 0x55, 0xAE },
		/* 12 ltUpDiag */ { 0x11, 0x22, 0x44, 0x88, 0x11, 0x22, 0x44, 0x88 },
		/* 13 pct90 */ { 0x7F, 0xFF, 0xF7, 0xFF, 0x7F, 0xFF, 0xF7, 0xFF },
		/* 14 dashUpDiag */ { 0x11, 0x22, 0x44, 0x88, 0x00, 0x00, 0x00, 0x00 },
		/* 15 wave */ { 0x00, 0x18, 0xA4, 0x03, 0x00, 0x18, 0xA4, 0x03 },
		/* 16 dotGrid */ { 0xAA, 0x00, 0x80, 0x00, 0x80, 0x00, 0x80, 0x00 },
		/* 17 lgGrid */ { 0xFF, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80 },
		/* 18 pct20 */ { 0x88, 0x00, 0x22, 0x00, 0x88, 0x00, 0x22, 0x00 },
		/* 19 pct70 */ { 0x55, 0xBB, 0x55, 0xEE, 0x55, 0xBB, 0x55, 0xEE },
		/* 20 dkDnDiag */ { 0xCC, 0x66, 0x33, 0x99, 0xCC, 0x66, 0x33, 0x99 },
		/* 21 narVert */ { 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA },
		/* 22 dashHorz */ { 0xF0, 0x00, 0x00, 0x00, 0x0F, 0x00, 0x00, 0x00 },
		/* 23 diagBrick */ { 0x80, 0x40, 0x20, 0x10, 0x18, 0x24, 0x42, 0x81 },
		/* 24 dotDmnd */ { 0x80, 0x00, 0x22, 0x00, 0x08, 0x00, 0x22, 0x00 },
		/* 25 smCheck */ { 0xCC, 0xCC, 0x33, 0x33, 0xCC, 0xCC, 0x33, 0x33 },
		/* 26 pct25 */ { 0x88, 0x22, 0x88, 0x22, 0x88, 0x22, 0x88, 0x22 },
		/* 27 pct75 */ { 0x77, 0xDD, 0x77, 0xDD, 0x77, 0xDD, 0x77, 0xDD },
		/* 28 dkUpDiag */ { 0x33, 0x66, 0xCC, 0x99, 0x33, 0x66, 0xCC, 0x99 },
		/* 29 dkDnDiag */ { 0xCC, 0x66, 0x33, 0x99, 0xCC, 0x66, 0x33, 0x99 },
		/* 30 dashVert */ { 0x80, 0x80, 0x80, 0x80, 0x08, 0x08, 0x08, 0x08 },
		/* 31 horzBrick */ { 0xFF, 0x80, 0x80, 0x80, 0xFF, 0x08, 0x08, 0x08 },
		/* 32 shingle */ { 0x03, 0x84, 0x48, 0x30, 0x0C, 0x02, 0x01, 0x01 },
		/* 33 lgCheck */ { 0xF0, 0xF0, 0xF0, 0xF0, 0x0F, 0x0F, 0x0F, 0x0F },
		/* 34 pct30 */ { 0xAA, 0x44, 0xAA, 0x11, 0xAA, 0x44, 0xAA, 0x11 },
		/* 35 pct80 */ { 0x77, 0xFF, 0xDD, 0xFF, 0x77, 0xFF, 0xDD, 0xFF },
		/* 36 wdDnDiag */ { 0xC1, 0xE0, 0x70, 0x38, 0x1C, 0x0E, 0x07, 0x83 },
		/* 37 lgCheck */ { 0xF0, 0xF0, 0xF0, 0xF0, 0x0F, 0x0F, 0x0F, 0x0F },
		/* 38 smConfetti */ { 0x80, 0x08, 0x40, 0x02, 0x10, 0x01, 0x20, 0x04 },
		/* 39 weave */ { 0x88, 0x54, 0x22, 0x45, 0x88, 0x14, 0x22, 0x51 },
		/* 40 trellis */ { 0xFF, 0x66, 0xFF, 0x99, 0xFF, 0x66, 0xFF, 0x99 },
		/* 41 openDmnd */ { 0x82, 0x44, 0x28, 0x10, 0x28, 0x44, 0x82, 0x01 },
		/* 42 pct40 */ { 0xAA, 0x55, 0xAA, 0x15, 0xAA, 0x55, 0xAA, 0x51 },
		/* 43 pct90 */ { 0x7F, 0xFF, 0xF7, 0xFF, 0x7F, 0xFF, 0xF7, 0xFF },
		/* 44 wdUpDiag */ { 0x83, 0x07, 0x0E, 0x1C, 0x38, 0x70, 0xE0, 0xC1 },
		/* 45 solidDmnd */ { 0x10, 0x38, 0x7C, 0xFE, 0x7C, 0x38, 0x10, 0x00 },
		/* 46 lgConfetti */ { 0xB1, 0x30, 0x03, 0x1B, 0xD8, 0xC0, 0x0C, 0x8D },
		/* 47 plaid */ { 0xAA, 0x55, 0xAA, 0x55, 0xF0, 0xF0, 0xF0, 0xF0 },
		/* 48 sphere */ { 0x77, 0x98, 0xF8, 0xF8, 0x77, 0x89, 0x8F, 0x8F },
	};

	private final int patternIndex;
	private final MSOColor foreground;
	private final MSOColor background;

	private FillEffectUtil() {
		this(0, null, null);
	}

	/** A pattern picture maker; a null colour draws black on white. */
	public FillEffectUtil(int patternIndex, MSOColor foreground, MSOColor background) {
		this.patternIndex = patternIndex;
		this.foreground = foreground;
		this.background = background;
	}

	/** The pattern as a one-bit 8 x 8 BMP picture (type 3), which getPatternIndex reads back. */
	public TFPicture createPicture() {
		// Index 2 reads PATTERNS[0]; an index below 2 or past the table's end throws
		// ArrayIndexOutOfBoundsException.
		int[] rows = PATTERNS[patternIndex - FIRST];
		// A 14-byte file header, a 40-byte info header, two 4-byte palette entries, then 8
		// one-byte rows each padded to 4 bytes: 94 bytes in all.
		byte[] bmp = new byte[14 + 40 + 8 + 8 * 4];
		bmp[0] = 'B';
		bmp[1] = 'M';
		putInt(bmp, 2, bmp.length);
		putInt(bmp, 10, 14 + 40 + 8);
		// Info header: size 40, width 8 and height 8, positive so rows are stored bottom-up; then
		// one plane at offset 26 and one bit per pixel at offset 28.
		putInt(bmp, 14, 40);
		putInt(bmp, 18, 8);
		putInt(bmp, 22, 8);
		bmp[26] = 1;
		bmp[28] = 1;
		putInt(bmp, 46, 2);
		// colour 0 is the background, colour 1 the pattern's set bits
		putInt(bmp, 54, background != null ? toPaletteEntry(background.getPackedValue()) : 0xFFFFFF);
		putInt(bmp, 58, foreground != null ? toPaletteEntry(foreground.getPackedValue()) : 0);
		for (int r = 0; r < 8; r++) {
			// Bottom-up storage: top row 0 goes to offset 62 + 28 = 90 and bottom row 7 to 62; the
			// other three bytes of each row stay zero as padding.
			bmp[62 + (7 - r) * 4] = (byte) rows[r];
		}
		return new TFPicture(RoBinary.wrap(bmp), 3);
	}

	/** A colour packed red in the low byte as a BMP palette entry (blue in the low byte). */
	private static int toPaletteEntry(int packed) {
		// Swaps the low and high bytes and keeps the middle one: packed blue 0xFF0000 becomes
		// 0x0000FF, which putInt writes as FF 00 00 00, blue first as the palette expects. Any top
		// byte is dropped.
		return (packed & 0xFF) << 16 | packed & 0xFF00 | packed >> 16 & 0xFF;
	}

	private static void putInt(byte[] b, int at, int value) {
		// The value is written little-endian, as BMP headers store integers: 62 is written as 3E
		// 00 00 00.
		b[at] = (byte) value;
		b[at + 1] = (byte) (value >> 8);
		b[at + 2] = (byte) (value >> 16);
		b[at + 3] = (byte) (value >> 24);
	}

	/**
	 * The index of the preset pattern the picture draws (a one-bit 8 x 8 bitmap, BMP 3 or DIB 6),
	 * or 0 when it draws none. Where two indexes draw the same bits, the first is given.
	 */
	public static int getPatternIndex(TFPicture picture) {
		int[] rows = readRows(picture);
		if (rows == null) {
			return 0;
		}
		// Exact bits win over inverted ones. The inverse pass matches a picture whose two palette
		// entries are swapped, because that picture draws the same image with its set and clear
		// bits exchanged.
		int index = find(rows, false);
		return index != 0 ? index : find(rows, true);
	}

	/**
	 * The offset a pattern picture's blip adds to its flag byte: the pattern's index.
	 *
	 * @throws IllegalArgumentException when the picture draws no preset pattern
	 */
	public static int getFlagOffset(TFPicture picture) {
		int index = getPatternIndex(picture);
		if (index == 0) {
			throw new IllegalArgumentException("not a pattern picture");
		}
		return index;
	}

	/**
	 * Scans PATTERNS in order and returns the first full 8-row match, so rows equal to both index
	 * 5 and index 26 give 5. A result of 0 means no match, and 0 is never a real index because
	 * indexes start at 2.
	 */
	private static int find(int[] rows, boolean inverse) {
		for (int i = 0; i < PATTERNS.length; i++) {
			boolean same = true;
			for (int r = 0; r < 8 && same; r++) {
				// ~rows[r] & 0xFF flips only the low 8 bits: a row 0x88 compares as 0x77.
				same = PATTERNS[i][r] == (inverse ? ~rows[r] & 0xFF : rows[r]);
			}
			if (same) {
				return FIRST + i;
			}
		}
		return 0;
	}

	/** The bitmap's 8 rows from the top, or null when it is not a one-bit 8 x 8 bitmap. */
	private static int[] readRows(TFPicture picture) {
		RoBinary b = picture.binary;
		int at;
		// A BMP (type 3) carries the 14-byte file header before the info header; a DIB (type 6)
		// starts at the info header.
		if (picture.type == 3) {
			at = 14;
		} else if (picture.type == 6) {
			at = 0;
		} else {
			return null;
		}
		if (b == null || b.getSize() < at + 40) {
			return null;
		}
		int headerSize = intAt(b, at);
		int width = intAt(b, at + 4);
		int height = intAt(b, at + 8);
		int bitCount = b.byteAt(at + 14) | b.byteAt(at + 15) << 8;
		int colors = intAt(b, at + 32);
		// A negative height is accepted; it means the rows are stored top-down.
		if (width != 8 || Math.abs(height) != 8 || bitCount != 1) {
			return null;
		}
		// Pixel data follows the info header and the palette. A colour count of 0 stands for 2 at
		// one bit per pixel, so the file made by createPicture gives 14 + 40 + 8 = 62.
		int bits = at + headerSize + 4 * (colors == 0 ? 2 : colors);
		if (b.getSize() < bits + 8 * 4) {
			return null;
		}
		int[] rows = new int[8];
		for (int r = 0; r < 8; r++) {
			// rows are 4-byte aligned, the last first unless the height is negative
			int row = height > 0 ? 7 - r : r;
			// Only the first byte of each row is read, since it holds all 8 pixels; for a positive
			// height the top row is stored last, at bits + 28.
			rows[r] = b.byteAt(bits + row * 4);
		}
		return rows;
	}

	private static int intAt(RoBinary b, int at) {
		// Assembles a little-endian int; the top byte, shifted by 24, carries the sign, so a
		// stored height of -8 reads back negative.
		return b.byteAt(at) | b.byteAt(at + 1) << 8 | b.byteAt(at + 2) << 16 | b.byteAt(at + 3) << 24;
	}
}
