/*
 * Extends the array-formula record with the shared formula's tokens and its origin cell. The
 * two-argument constructor takes the range's top-left cell as the origin; the four-argument one
 * accepts any cell.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A shared formula as a reader meets it: the block of cells it fills, its tokens and the cell
 * that gave them (the others take them moved by their distance from it).
 */
public class CellValue extends ArrayFormulaRecord {

	public final byte[] formula;
	public final int row;
	public final int col;

	/**
	 * A shared formula of a .xls file: its record follows the block's first cell, which gave it.
	 */
	public CellValue(CellRange _range, byte[] _formula) {
		this(_range, _formula, _range.firstRow, _range.firstCol);
	}

	public CellValue(CellRange _range, byte[] _formula, int _row, int _col) {
		super(_range, _formula);
		formula = _formula;
		row = _row;
		col = _col;
	}
}
