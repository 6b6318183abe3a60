/*
 * A STR token taken from StringPtg that visitors reach through visitStringLiteral; the text is in
 * value.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A text in quotes typed in the formula.
 */
public class StringLiteralPtg extends StringPtg {

	public StringLiteralPtg(String _value) {
		super(_value);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitStringLiteral(this);
	}
}
