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
		return (float) (value * perInch(to) / perInch(from));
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
