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
		return Math.round(_twips / (float) TWIPS_PER_PIXEL);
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
		return Math.round(_points * 96 / 72f);
	}

	/**
	 * A row height in pixels (as html gives it) in twips.
	 */
	public static int convertHeight(int _pixels) {
		return _pixels * TWIPS_PER_PIXEL;
	}

	/**
	 * A width in pixels in twips.
	 */
	public static int widthToTwip(int _pixels) {
		return _pixels * TWIPS_PER_PIXEL;
	}
}
