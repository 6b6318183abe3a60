/*
 * Holds a FUNC or FUNCVAR node with its argument nodes and sends visitors to visitFunction.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A function call (FUNC or FUNCVAR): the arguments are the children.
 */
public class FunctionPtg extends Ptg {

	public FunctionPtg(byte _ptgType, Ptg... _arguments) {
		super(_ptgType, _arguments);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitFunction(this);
	}
}
