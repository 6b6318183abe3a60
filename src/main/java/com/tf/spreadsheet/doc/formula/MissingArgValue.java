/*
 * Wraps an error code in a CellRange so that an error can be passed wherever a reference argument
 * is taken. CalcHelper throws the code on as a FunctionException, and toString shows the error's
 * text.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * An error handed to a function as its argument. It stands where a reference may stand (a
 * deleted reference is #REF!), so it is a range, one that covers no cell.
 */
public final class MissingArgValue extends CellRange {

	private final byte code;

	public MissingArgValue(byte _code) {
		super(0, 0, -1, -1);
		code = _code;
	}

	/**
	 * The error code, as {@link ErrorCodes} numbers them.
	 */
	public final byte getCode() {
		return code;
	}

	public final byte getErrorCode() {
		return code;
	}

	@Override
	public String toString() {
		return ErrorCodes.getErrorText(code);
	}
}
