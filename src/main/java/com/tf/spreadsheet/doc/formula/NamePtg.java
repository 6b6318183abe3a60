/*
 * Sends a visitor to visitName; RefValuePtg keeps the CellRange or RangeGroup the name refers to,
 * and getValue reads it.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A defined name (NAME, NAMEX); its value is the CellRange or RangeGroup the name refers to.
 */
public class NamePtg extends RefValuePtg {

	public NamePtg(byte _ptgType, Object _value) {
		super(_ptgType, _value);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitName(this);
	}
}
