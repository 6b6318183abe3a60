/*
 * A reference token over a CellRange whose dispatch sends it to the visitor's visitArea, so single
 * cells and blocks reach the same visit.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A reference to a cell or a block of cells (REF, AREA and their 3-D forms).
 */
public class AreaPtg extends RefValuePtg {

	public AreaPtg(byte _ptgType, CellRange _range) {
		super(_ptgType, _range);
	}

	@Override
	void dispatch(FormulaTreeVisitor _visitor) {
		_visitor.visitArea(this);
	}
}
