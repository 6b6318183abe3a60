package com.tf.spreadsheet.doc.formula;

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
		return (_group & 0x60) == 0x60;
	}
}
