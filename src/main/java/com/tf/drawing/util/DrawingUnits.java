/*
 * Rounds the drawing's twip lengths to and from whole pixels at 96 dpi, which is 15 twips per
 * pixel. It also turns line widths in points into pixels, and EMU into twips through UnitUtils.
 */
package com.tf.drawing.util;

/**
 * Whole-pixel forms of UnitUtils' conversions, for images made of shapes: the drawing's lengths
 * (twips) to and from pixels at 96 dpi, line widths (points) to pixels, EMU to twips.
 */
public final class DrawingUnits {

	private DrawingUnits() {
	}

	/** Pixels of a length in twips, rounded. */
	public static int toPixel(int twips) {
		return (int) Math.round(UnitUtils.toPixels(twips));
	}

	/** Pixels of a length in twips. */
	public static float toPixelFloat(float twips) {
		return twips * 96f / 1440f;
	}

	/** Twips of a length in pixels, rounded. */
	public static int fromPixel(int pixels) {
		// 1 pixel gives 15 twips.
		return Math.round(pixels * 1440f / 96f);
	}

	/** Pixels of a line width in points, rounded. */
	public static int lengthToPixel(int points) {
		// 3 points give 4 pixels.
		return Math.round(points * 96f / 72f);
	}

	/** Twips of a length in EMU. */
	public static float fromEmu(long emu) {
		return UnitUtils.convertLength(emu);
	}
}
