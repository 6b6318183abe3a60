package com.tf.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Unit conversion and rounding of lengths. */
public final class MathUtils {

	/** Units: twip (1/1440 inch), point, millimetre, centimetre, inch, pixel (96 per inch). */
	public static final int TWIP = 0, POINT = 1, MM = 2, CM = 3, INCH = 4, PIXEL = 5;

	/** How many of each unit make an inch. */
	private static final float[] PER_INCH = { 1440f, 72f, 25.4f, 2.54f, 1f, 96f };

	private MathUtils() {
	}

	/** The length given in one unit, in another. */
	public static float convertUnit(int from, float value, int to) {
		if (from == to) {
			return value;
		}
		return value * PER_INCH[to] / PER_INCH[from];
	}

	/**
	 * The value rounded to the number of decimal digits: mode 0 rounds half up, 1 down (toward
	 * zero), 2 up (away from zero).
	 */
	public static double round(int digits, float value, int mode) {
		RoundingMode rm = mode == 1 ? RoundingMode.DOWN : mode == 2 ? RoundingMode.UP : RoundingMode.HALF_UP;
		return new BigDecimal(Float.toString(value)).setScale(digits, rm).doubleValue();
	}
}
