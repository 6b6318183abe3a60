/*
 * A MISSARG token with no children and no dispatch of its own, so visitors see nothing of it.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An argument left out of a function call (MISSARG).
 */
public class MissingPtg extends Ptg {

	public MissingPtg() {
		super(FormulaTokenTypes.MISSARG);
	}
}
