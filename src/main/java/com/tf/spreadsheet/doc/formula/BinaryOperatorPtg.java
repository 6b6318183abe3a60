/*
 * Keeps the operator as its token type and the two operand tokens as Ptg children, and routes
 * visitors to visitBinaryOperator.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An operator between two operands (ADD to RANGE): the left and right operands are the children.
 */
public class BinaryOperatorPtg extends Ptg {

	public BinaryOperatorPtg(byte _ptgType, Ptg _left, Ptg _right) {
		super(_ptgType, _left, _right);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitBinaryOperator(this);
	}
}
