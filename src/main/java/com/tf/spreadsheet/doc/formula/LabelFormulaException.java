/*
 * Carries only a message; the other FormulaException constructor arguments are always -1, -1 and
 * null.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Thrown when a formula read as the cells it names holds something else: a value, a label or an
 * expression.
 */
public class LabelFormulaException extends FormulaException {

	public LabelFormulaException(String _message) {
		super(_message, -1, -1, null);
	}
}
