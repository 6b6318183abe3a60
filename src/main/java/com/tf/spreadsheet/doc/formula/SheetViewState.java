/*
 * The implementations here back it with an array of rows, a single value, nothing at all, or one
 * repeated error code.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Where a FormulaValueHolder takes its values from: a block of rows and columns, read by row and
 * column offset, or as runs (RangeValues) by row or by column.
 */
interface SheetViewState {

	Object getValue(int x, int y);

	int getRowCount();

	int getColumnCount();

	/**
	 * The values of one row (byRow) or one column of the block.
	 */
	RangeValues getRange(int index, boolean byRow);

	/**
	 * All values of the block, row after row (byRow) or column after column.
	 */
	RangeValues getAllRange(boolean byRow);

	/**
	 * Gives the block of length rows (byRow) or length columns from start, as a new state, or as
	 * the same one where a cut could change nothing.
	 */
	SheetViewState subRange(int start, int length, boolean byRow);

	/**
	 * The block as a formula value: a reference for cells, else the values.
	 */
	Object toSheetArray();
}
