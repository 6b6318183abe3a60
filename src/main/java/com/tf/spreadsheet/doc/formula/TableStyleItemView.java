/*
 * Static helpers over the token class bits: isArrayGroup tests them, and evaluate turns an
 * argument into its cell's value with a new FormulaEvaluator for the book.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * Reads the token class a function is called in (see FormulaTokenTypes): 0x20 reference, 0x40
 * value, 0x60 array.
 */
public final class TableStyleItemView {

	private TableStyleItemView() {
	}

	/**
	 * True when the call is in the array class, so the function gives an array.
	 */
	public static boolean isArrayGroup(byte _group) {
		// Both bits must be set: 0x60 gives true, while 0x20 or 0x40 alone gives false.
		return (_group & 0x60) == 0x60;
	}

	/**
	 * The value an argument gives in the token class _group on the sheet, for the cell at
	 * _row, _col: a reference gives its cell's value, as the evaluator reads it; other values are
	 * given back as they are.
	 */
	public static Object evaluate(int _mode, Workbook2 _book, int _sheet, byte _group, Object _value, int _row, int _col) {
		return new FormulaEvaluator(_book).deref(_value, _row, _col);
	}
}
