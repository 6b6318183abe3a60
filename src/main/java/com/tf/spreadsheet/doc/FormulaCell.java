/*
 * Reads the eight-byte cached result of a FORMULA record. getResultType looks at the top two bytes
 * and the kind byte, and getResult turns the bits into the value a cell holds.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ErrorCodes;

/**
 * The cached result of a formula as a BIFF FORMULA record keeps it: eight bytes, a number, or,
 * when the two highest bytes are 0xFFFF, a kind in the lowest byte (0 text, which a STRING record
 * brings, 1 a boolean, 2 an error, 3 empty text, with no STRING record) with its value in the
 * third byte.
 */
public final class FormulaCell {

	private FormulaCell() {
	}

	/**
	 * The kind of the result as the cells give it (CVCell.TYPE_NUMBER, TYPE_TEXT: text in the
	 * STRING record after, TYPE_BOOLEAN, TYPE_ERROR, TYPE_BLANK: empty text).
	 */
	public static byte getResultType(long _result) {
		// A result with 0xFFFF on top is a NaN as a double, so a real number never looks like a
		// tagged kind. Kind 0 and any unknown kind byte both count as text.
		if ((_result >>> 48) != 0xFFFF) {
			return CVCell.TYPE_NUMBER;
		}
		switch ((int) (_result & 0xFF)) {
		case 1:
			return CVCell.TYPE_BOOLEAN;
		case 2:
			return CVCell.TYPE_ERROR;
		case 3:
			return CVCell.TYPE_BLANK;
		default:
			return CVCell.TYPE_TEXT;
		}
	}

	/**
	 * The result as a cell keeps it: a Double, a Boolean, an ErrorCodes or text (empty text for
	 * a text result, whose STRING record follows).
	 */
	public static Object getResult(long _result) {
		// The third byte holds the boolean or error code: 0xFFFF000000010001 is boolean true,
		// since bits 16 to 23 give 1. Text and empty text both return "", and the text itself
		// comes from the STRING record.
		int value = (int) ((_result >> 16) & 0xFF);
		switch (getResultType(_result)) {
		case CVCell.TYPE_NUMBER:
			return Double.valueOf(Double.longBitsToDouble(_result));
		case CVCell.TYPE_BOOLEAN:
			return Boolean.valueOf(value != 0);
		case CVCell.TYPE_ERROR:
			return new ErrorCodes(ErrorCodes.fromCellError((byte) value));
		default:
			return "";
		}
	}
}
