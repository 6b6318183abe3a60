/*
 * Converts lengths between units by scaling through inches, converts between twips and 96-dpi
 * pixels at a fixed 15 twips per pixel, and rounds with BigDecimal. Unit codes are plain ints, and
 * any code outside the listed ones throws IllegalArgumentException when a conversion needs it.
 */
package com.tf.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Unit conversion and rounding of lengths. */
public final class MathUtils {

	/**
	 * Units: twip (1/1440 inch), point, millimetre, centimetre, inch, pixel (96 per inch), EMU
	 * (DrawingML's 914400 per inch).
	 */
	public static final int TWIP = 0, POINT = 1, MM = 2, CM = 3, INCH = 4, PIXEL = 5, EMU = 9;

	/** How many of the unit make an inch. */
	private static double perInch(int unit) {
		switch (unit) {
		case TWIP:
			return 1440d;
		case POINT:
			return 72d;
		case MM:
			return 25.4d;
		case CM:
			return 2.54d;
		case INCH:
			return 1d;
		case PIXEL:
			return 96d;
		case EMU:
			return 914400d;
		default:
			throw new IllegalArgumentException("unknown unit " + unit);
		}
	}

	private MathUtils() {
	}

	/** The length given in one unit, in another. */
	public static float convertUnit(int from, float value, int to) {
		if (from == to) {
			return value;
		}
		// Multiplies by the target unit's count per inch and divides by the source unit's, in
		// double. One inch in points is 1 * 72 / 1 = 72, and 914400 EMU in pixels is 914400 * 96 /
		// 914400 = 96. Equal codes return the value untouched, even when the code is unknown.
		return (float) (value * perInch(to) / perInch(from));
	}

	/**
	 * The value rounded to the number of decimal digits: mode 0 rounds half up, 1 down (toward
	 * zero), 2 up (away from zero).
	 */
	public static double round(int digits, float value, int mode) {
		// Any mode other than 1 or 2 rounds half up.
		RoundingMode rm = mode == 1 ? RoundingMode.DOWN : mode == 2 ? RoundingMode.UP : RoundingMode.HALF_UP;
		// Float.toString gives the shortest decimal text for the float, so round(1, 0.45f, 0) sees
		// 0.45 and gives 0.5. The float's exact value, 0.4499999…, would give 0.4.
		return new BigDecimal(Float.toString(value)).setScale(digits, rm).doubleValue();
	}
	/** Twips (the document unit) in a pixel at 96 pixels an inch. */
	private static final float TWIPS_PER_PIXEL = 15f;

	/** A length in view pixels, in document units (twips). */
	public static float pixelToLogical(float pixels) {
		// 1440 twips per inch over 96 pixels per inch gives 15, so 10 pixels are 150 twips.
		return pixels * TWIPS_PER_PIXEL;
	}

	/** A length in document units (twips), in view pixels. */
	public static float docUnitsToPixels(float docUnits) {
		return docUnits / TWIPS_PER_PIXEL;
	}

	/** A length in document units (twips), in whole view pixels. */
	public static int documentToPixel(float docUnits) {
		// Math.round rounds halves up, so 337.5 twips (22.5 pixels) give 23.
		return Math.round(docUnits / TWIPS_PER_PIXEL);
	}

	/** A length in pixels, in points. */
	public static float pixelsToPoints(float pixels) {
		// Converts through the inch table, so 96 pixels give 72 points.
		return convertUnit(PIXEL, pixels, POINT);
	}

	/** A length in points, in pixels. */
	public static float pointsToPixels(float points) {
		return convertUnit(POINT, points, PIXEL);
	}

	/** A length in points, in the model's unit (twips). */
	public static float toModelUnit(float points) {
		return convertUnit(POINT, points, TWIP);
	}

	/** A length in device pixels, in density-independent pixels. */
	public static float toDip(float pixels) {
		// This needs the Android runtime. The density is the display's scale factor, so 3 pixels
		// at density 1.5 give 2.
		return pixels / android.content.res.Resources.getSystem().getDisplayMetrics().density;
	}

	/** The value rounded to the nearest whole number. */
	public static int round(float value) {
		return Math.round(value);
	}
}
