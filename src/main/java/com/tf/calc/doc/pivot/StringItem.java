/*
 * A text value of a pivot cache field, with type 4.
 */
package com.tf.calc.doc.pivot;

/**
 * A text of a pivot cache field.
 */
public class StringItem extends PivotItem {

	public String text;

	public StringItem(String _text) {
		text = _text;
	}

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public Object getValue() {
		return text;
	}
}
