/*
 * A one-child token for UPLUS, UMINUS or PERCENT, with the type given by the caller; visitors
 * reach it through visitUnaryOperator.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An operator on one operand (UPLUS, UMINUS, PERCENT): the operand is the one child.
 */
public class UnaryOperatorPtg extends Ptg {

	public UnaryOperatorPtg(byte _ptgType, Ptg _operand) {
		super(_ptgType, _operand);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitUnaryOperator(this);
	}
}
