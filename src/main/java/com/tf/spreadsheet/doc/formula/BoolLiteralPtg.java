/*
 * A BoolPtg whose dispatch calls visitBoolLiteral, so visitors can tell a typed TRUE or FALSE
 * apart.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A TRUE or FALSE typed in the formula.
 */
public class BoolLiteralPtg extends BoolPtg {

	public BoolLiteralPtg(boolean _value) {
		super(_value);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitBoolLiteral(this);
	}
}
