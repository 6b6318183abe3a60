/*
 * A copy of a formula cell that remembers its sheet, row and column. The copy can be held while
 * the sheet changes, and later evaluated or recomputed at that place.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaTokenTypes;

/**
 * A formula cell with its place: the sheet, row and column it was read from (or is to go to).
 * It is a copy of the sheet's cell; putting it back on a sheet (setCell) copies its content.
 */
public class ArrayFormulaCell extends CVCell {

	public SheetModel sheet;
	private int row;
	private int col;

	public ArrayFormulaCell(SheetModel _sheet, int _row, int _col, CVCell _cell) {
		sheet = _sheet;
		row = _row;
		col = _col;
		// The token array is cloned, so a later rewrite of the sheet's formula leaves this copy's
		// tokens as they were.
		setFormula(_cell.getFormula() == null ? null : _cell.getFormula().clone());
		// The result is copied only when the source cell is not dirty.
		if (!_cell.isDirty()) {
			setResult(_cell.getValue());
		}
		setStyleIndex(_cell.getXfIndex());
	}

	public final int getRow() {
		return row;
	}

	public final int getCol() {
		return col;
	}

	/**
	 * Reads the same field as getCol.
	 */
	public final int getColumn() {
		return col;
	}

	public final void setRow(int _row) {
		row = _row;
	}

	public final void setColumn(int _col) {
		col = _col;
	}

	/** getFormulaType: a formula of its own */
	public static final byte FORMULA_NORMAL = 0;
	/** getFormulaType: a cell of an array formula (its tokens one EXP token) */
	public static final byte FORMULA_ARRAY = 1;

	/**
	 * Whether the cell holds a formula of its own or is a cell of an array formula.
	 */
	public final byte getFormulaType() {
		byte[] tokens = getFormula();
		// Bytes 0 and 1 hold the token length, so byte 2 is the first token. A formula that starts
		// with an EXP token counts as part of an array.
		return tokens != null && tokens.length > 2 && FormulaTokenTypes.base(tokens[2]) == FormulaTokenTypes.EXP
				? FORMULA_ARRAY : FORMULA_NORMAL;
	}

	public final byte[] getTokens() {
		return getFormula();
	}

	/**
	 * The result the cell held, null when it was not computed.
	 */
	public final Object getCachedResult() {
		return isDirty() ? null : getValue();
	}

	/**
	 * The result, computed at the cell's place when the cell held none.
	 */
	public final Object getResult() {
		// With no sheet there is no engine to ask, so the value is returned as held.
		if (isDirty() && sheet != null) {
			// The evaluated result is stored on this copy, never on the sheet's cell.
			setResult(sheet.getCalcEngine().getEvaluator().evaluate(getFormula(), sheet.getSheetIndex(), row, col));
		}
		return getValue();
	}

	/**
	 * Computes the formula of the sheet's cell at this place and takes its result.
	 */
	public final void recalculate(Workbook2 _book) {
		// Needs a sheet. The cell is read at the copy's current row and column, which setRow or
		// setColumn may have changed.
		CVCell cell = sheet.getCell(row, col);
		if (cell != null && cell.isFormula()) {
			// The book's engine computes the sheet's own cell, and only its value is copied here;
			// the copy's tokens are not used.
			_book.getCalcEngine().calculate(sheet, row, col, cell);
			setResult(cell.getValue());
		}
	}
}
