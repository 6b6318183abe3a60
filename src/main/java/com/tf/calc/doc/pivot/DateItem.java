/*
 * A number item that reports type 7 instead of 3; its value is still returned as a Double.
 */
package com.tf.calc.doc.pivot;

/**
 * A date of a pivot cache field, as a serial number.
 */
public class DateItem extends NumberItem {

	public DateItem(double _value) {
		super(_value);
	}

	@Override
	public int getType() {
		return 7;
	}
}
