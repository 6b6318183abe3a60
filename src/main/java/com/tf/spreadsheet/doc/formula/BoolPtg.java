/*
 * Holds one boolean under type BOOL; it has no children, and the value never changes.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A TRUE or FALSE constant (BOOL).
 */
public class BoolPtg extends Ptg {

	public final boolean value;

	public BoolPtg(boolean _value) {
		super(FormulaTokenTypes.BOOL);
		value = _value;
	}
}
