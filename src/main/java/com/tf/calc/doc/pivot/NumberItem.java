/*
 * A cache item of type 3 holding a double, which getValue returns boxed as a Double.
 */
package com.tf.calc.doc.pivot;

/**
 * A number of a pivot cache field.
 */
public class NumberItem extends PivotItem {

	public double value;

	public NumberItem(double _value) {
		value = _value;
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public Object getValue() {
		return Double.valueOf(value);
	}
}
