/*
 * Wraps one error code and converts it. It maps to and from the cell error bytes by position in
 * CELL_ERRORS, to the locale text through ERROR_VALUES_INDEX into ErrorValues, and from text by
 * matching the English names or the locale's. Instances compare and hash by code alone.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An error value as a formula gives it. The code is the error's place in ERROR.TYPE order less
 * one: 0 #NULL!, 1 #DIV/0!, 2 #VALUE!, 3 #REF!, 4 #NAME?, 5 #NUM!, 6 #N/A.
 * Cells keep errors as the file formats' error bytes; fromCellError and toCellError convert.
 */
public final class ErrorCodes {

	public static final byte NULL = 0;
	public static final byte DIV0 = 1;
	public static final byte VALUE = 2;
	public static final byte REF = 3;
	public static final byte NAME = 4;
	public static final byte NUM = 5;
	public static final byte NA = 6;

	private static final byte[] CELL_ERRORS = { 0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24, 0x2A };
	private static final String[] TEXTS = { "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A" };

	/**
	 * Where each code's text stands in ErrorValues' tables.
	 */
	private static final int[] ERROR_VALUES_INDEX = { 3, 0, 6, 5, 2, 4, 1 };

	private final byte code;

	public ErrorCodes(byte _code) {
		code = _code;
	}

	public final byte getCode() {
		return code;
	}

	/**
	 * The code of a cell error byte; #VALUE! for a byte that names no error.
	 */
	public static byte fromCellError(byte _cellError) {
		// A linear search in which the code is the byte's position in CELL_ERRORS, so unknown
		// bytes fall through to #VALUE!.
		for (byte i = 0; i < CELL_ERRORS.length; i++) {
			if (CELL_ERRORS[i] == _cellError) {
				return i;
			}
		}
		return VALUE;
	}

	/**
	 * The error of a cell error byte.
	 */
	public static ErrorCodes getErrorValue(byte _cellError) {
		return new ErrorCodes(fromCellError(_cellError));
	}

	public static byte toCellError(byte _code) {
		// The code indexes the table directly, so a code outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException.
		return CELL_ERRORS[_code];
	}

	/**
	 * The text of the error as the locale shows it (ErrorValues).
	 */
	public static String getErrorText(byte _code) {
		return new String(ErrorValues.currentErrorChars[ERROR_VALUES_INDEX[_code]]);
	}

	/**
	 * The code of an error text such as "#DIV/0!", in the locale's or the English form (case
	 * ignored); -1 when it names no error.
	 */
	public static byte parseErrorCode(String _text) {
		for (byte i = 0; i < TEXTS.length; i++) {
			// For each code, in code order, the English name is tried before the locale text; a
			// null text matches nothing and gives -1.
			if (TEXTS[i].equalsIgnoreCase(_text) || getErrorText(i).equalsIgnoreCase(_text)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean equals(Object _obj) {
		return _obj instanceof ErrorCodes && ((ErrorCodes) _obj).code == code;
	}

	@Override
	public int hashCode() {
		return code;
	}

	@Override
	public String toString() {
		// toString gives the locale text, so an error joined into text shows in the locale's form.
		return getErrorText(code);
	}
}
