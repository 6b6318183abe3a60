/*
 * Holds a value and a place count, and rounds them on each round or doubleValue call.
 */
package com.tf.spreadsheet.doc.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds a value half up to a number of places after the decimal point, through its decimal
 * form (so that 0.1 + 0.2 with 15 places gives 0.3).
 */
public class DecimalRounder {

	private final double value;
	private final int places;

	public DecimalRounder(double _value, int _places) {
		value = _value;
		places = _places;
	}

	/**
	 * The value rounded; NaN and the infinities as they are.
	 */
	public double round() {
		// BigDecimal cannot hold NaN or infinity, so these values return early.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// Double.toString gives the shortest decimal, so 2.675 at 2 places becomes 2.68. A
		// negative place count rounds to the left of the point.
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	public double doubleValue() {
		return round();
	}
}
