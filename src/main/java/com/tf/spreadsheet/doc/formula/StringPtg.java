/*
 * A childless STR token that keeps its text in the public value field.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A text constant (STR).
 */
public class StringPtg extends Ptg {

	public final String value;

	public StringPtg(String _value) {
		super(FormulaTokenTypes.STR);
		value = _value;
	}
}
