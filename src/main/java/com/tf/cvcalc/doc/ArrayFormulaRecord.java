package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * An array formula: the block of cells it fills and its parsed tokens, kept once for the block.
 */
public class ArrayFormulaRecord implements Cloneable, FormulaGroup {

	public final CellRange range;
	public byte[] tokens;

	/** the array record's option flags as the .xls file keeps them (bit 0: always calculate) */
	public short flags;

	/** the sheet the array stands on, null for a copy kept apart from its sheet */
	public SheetModel sheet;

	public ArrayFormulaRecord(CellRange _range, byte[] _tokens) {
		range = _range;
		tokens = _tokens;
	}

	public ArrayFormulaRecord(SheetModel _sheet, CellRange _range, byte[] _tokens, short _flags) {
		this(_range, _tokens);
		sheet = _sheet;
		flags = _flags;
	}

	/**
	 * Computes the formula cells of the block on the array's sheet and keeps their results.
	 */
	public final void calculate(com.tf.spreadsheet.doc.Workbook2 _book) {
		for (int r = range.firstRow; r <= range.lastRow; r++) {
			for (int c = range.firstCol; c <= range.lastCol; c++) {
				com.tf.spreadsheet.doc.CVCell cell = sheet.getCell(r, c);
				if (cell != null && cell.isFormula()) {
					_book.getCalcEngine().calculate(sheet, r, c, cell);
				}
			}
		}
	}

	/**
	 * A copy on a copy of the block, with its own tokens.
	 */
	@Override
	public Object clone() {
		ArrayFormulaRecord copy = new ArrayFormulaRecord(range.copy(), tokens == null ? null : tokens.clone());
		copy.flags = flags;
		copy.sheet = sheet;
		return copy;
	}
}
