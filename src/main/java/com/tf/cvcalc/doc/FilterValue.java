/*
 * Immutable pair; toString returns the shown text, so anything that prints it sees the text, not
 * the value.
 */
package com.tf.cvcalc.doc;

/**
 * A value an autofilter criterion compares cells with: as shown, and as compared.
 */
public class FilterValue {

	public final String text;
	public final String value;

	public FilterValue(String _text, String _value) {
		text = _text;
		value = _value;
	}

	/** The value as shown. */
	@Override
	public String toString() {
		return text;
	}
}
