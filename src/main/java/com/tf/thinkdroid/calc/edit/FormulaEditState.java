package com.tf.thinkdroid.calc.edit;

/**
 * The book view's record of the cell input being edited: the sheet its formula is evaluated on
 * (index; the book's default formula sheet until editing sets it) and the cell picked for editing
 * (sheetIndex, row, column), which a range picked into the formula is compared against.
 */
public final class FormulaEditState {
	/** The sheet the input is evaluated on. */
	public int index;
	/** The sheet, row and column of the cell being edited. */
	public int sheetIndex, row, column;
}
