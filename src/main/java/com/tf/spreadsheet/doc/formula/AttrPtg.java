/*
 * Always built with type ATTR and no children; the evaluator passes over its three operand bytes.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An ATTR token: a hint for evaluation (IF and CHOOSE jumps, volatile, SUM of one argument)
 * that stands for no value of its own.
 */
public class AttrPtg extends Ptg {

	public AttrPtg() {
		super(FormulaTokenTypes.ATTR);
	}
}
