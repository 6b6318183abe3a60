/*
 * Static conversions between twips, pixels, points, millimetres and EMU at a fixed 96 pixels per
 * inch; one method uses the screen's real dpi instead.
 */
package com.tf.spreadsheet.doc.util;

/**
 * Converts the sheet's lengths to screen pixels (96 per inch).
 */
public final class UnitConverter {

	/**
	 * Twips (1/20 point, 1/1440 inch) per pixel at 96 pixels per inch.
	 */
	public static final int TWIPS_PER_PIXEL = 15;

	private UnitConverter() {
	}

	/**
	 * A length in twips (row heights) as pixels, rounded.
	 */
	public static int toPixels(int _twips) {
		// The division is done in float and then rounded: 300 twips is 20 pixels, and 7 twips
		// (0.47) is 0.
		return Math.round(_twips / (float) TWIPS_PER_PIXEL);
	}

	/**
	 * A length in twips as pixels, along the rows (vertical) or the columns; both directions
	 * have 96 pixels per inch.
	 */
	public static int toPixels(int _twips, boolean _vertical) {
		// _vertical is not used; both directions give the same result.
		return toPixels(_twips);
	}

	/**
	 * A length in pixels as points (72 per inch), along the rows (vertical) or the columns.
	 */
	public static float toPoints(int _pixels, boolean _vertical) {
		// 96 pixels is 72 points; _vertical is not used.
		return _pixels * 72 / 96f;
	}

	/**
	 * A length in points (font sizes) as pixels, along the rows (vertical) or the columns.
	 */
	public static float toPixel(float _points, boolean _vertical) {
		// 12 points is 16 pixels.
		return _points * 96f / 72;
	}

	/**
	 * A height in twips (row heights) as points.
	 */
	public static float toHeightPoints(int _twips) {
		// 20 twips to the point: 240 twips is 12 points.
		return _twips / 20f;
	}

	/**
	 * A height measured in screen pixels (text drawn at the screen's dpi) as the sheet's row
	 * height unit, twips.
	 */
	public static double toPixels(double _screenPixels) {
		// The value is multiplied by 1440 and divided by the screen's dpi, which gives twips: 20
		// pixels at 96 dpi is 300.
		return _screenPixels * 1440 / com.tf.common.awt.AwtUtils.getScreenDpi();
	}

	/**
	 * A length in millimetres as twips, rounded.
	 */
	public static int fromMillimeters(double _mm) {
		// 1440 twips to 25.4 mm, so 25.4 mm is 1440 twips and 10 mm is 567.
		return (int) Math.round(_mm * 1440 / 25.4);
	}

	/**
	 * A length in EMU (914400 per inch, 635 per twip) as twips, rounded.
	 */
	public static int toUnit(int emu) {
		// 914400 EMU is 1440 twips.
		return Math.round(emu / 635f);
	}

	/**
	 * The nearest whole number.
	 */
	public static int toRoundedInt(double _value) {
		return (int) Math.round(_value);
	}

	/**
	 * A column width in points (as XML-2003 gives it) in pixels.
	 */
	public static int toColumnWidth(int _points) {
		// 12 points is 16 pixels.
		return Math.round(_points * 96 / 72f);
	}

	/**
	 * A row height in pixels (as html gives it) in twips.
	 */
	public static int convertHeight(int _pixels) {
		// 20 pixels is 300 twips.
		return _pixels * TWIPS_PER_PIXEL;
	}

	/**
	 * A width in pixels in twips.
	 */
	public static int widthToTwip(int _pixels) {
		// Uses the same factor as heights: 15 twips to the pixel.
		return _pixels * TWIPS_PER_PIXEL;
	}
}
