/*
 * Sends a visitor to visitMissingArg; from MissingPtg it keeps the MISSARG type and has no
 * children.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An argument left empty where the formula was typed, as in SUM(A1,,B1).
 */
public class MissingArgPtg extends MissingPtg {

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitMissingArg(this);
	}
}
