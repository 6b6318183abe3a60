/*
 * A cache item of type 5 holding a boolean, which getValue returns boxed as a Boolean.
 */
package com.tf.calc.doc.pivot;

/**
 * A boolean of a pivot cache field.
 */
public class BooleanItem extends PivotItem {

	public boolean value;

	public BooleanItem(boolean _value) {
		value = _value;
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public Object getValue() {
		return Boolean.valueOf(value);
	}
}
