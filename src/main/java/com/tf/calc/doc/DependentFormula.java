/*
 * Records a formula cell's sheet, row, column and token bytes so the formula can be written back
 * later.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * A formula of a cell as it stood (its sheet, place and tokens), kept to be put back.
 */
public class DependentFormula implements Cloneable {

	public final SpreadsheetSheet sheet;
	public final int row;
	public final int col;
	/**
	 * Unlike the position fields, tokens is not final and can be replaced after construction.
	 */
	public byte[] tokens;

	public DependentFormula(SpreadsheetSheet _sheet, int _row, int _col, byte[] _tokens) {
		sheet = _sheet;
		row = _row;
		col = _col;
		tokens = _tokens;
	}

	/**
	 * A copy with its own tokens, which later changes to the cell's formula leave alone.
	 */
	@Override
	public Object clone() {
		// A null tokens array stays null in the copy.
		return new DependentFormula(sheet, row, col, tokens == null ? null : tokens.clone());
	}
}
