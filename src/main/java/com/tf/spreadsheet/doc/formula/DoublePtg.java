/*
 * Holds one double under the given token type, so INT and NUM constants share the class and keep
 * their type.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A number constant (NUM, or INT for a whole number the file keeps in two bytes).
 */
public class DoublePtg extends Ptg {

	public final double value;

	public DoublePtg(byte _ptgType, double _value) {
		super(_ptgType);
		value = _value;
	}
}
