/*
 * A PAREN token whose one child is the enclosed expression; its dispatch sends visitors to
 * visitParentheses instead of descending into the child.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A parenthesised expression: the expression is the one child.
 */
public class ParenthesesPtg extends Ptg {

	public ParenthesesPtg(Ptg _expression) {
		super(FormulaTokenTypes.PAREN, _expression);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitParentheses(this);
	}
}
