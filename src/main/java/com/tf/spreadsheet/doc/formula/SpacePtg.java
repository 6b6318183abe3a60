/*
 * A childless ATTR token with no dispatch of its own, so visitors see nothing of it.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Spaces or line breaks typed in the formula (an ATTR token of the space kind): no value.
 */
public class SpacePtg extends Ptg {

	public SpacePtg() {
		super(FormulaTokenTypes.ATTR);
	}
}
