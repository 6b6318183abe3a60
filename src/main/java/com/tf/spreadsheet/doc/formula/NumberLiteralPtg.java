/*
 * A NUM token whose double is kept by DoublePtg; visitors reach it through visitNumberLiteral.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A number typed in the formula.
 */
public class NumberLiteralPtg extends DoublePtg {

	public NumberLiteralPtg(double _value) {
		super(FormulaTokenTypes.NUM, _value);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitNumberLiteral(this);
	}
}
