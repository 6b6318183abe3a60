/*
 * A cache item of type 6 holding an error value, which it returns as is or converts to its cell
 * error byte.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.formula.ErrorCodes;

/**
 * An error value of a pivot cache field.
 */
public class ErrorItem extends PivotItem {

	public ErrorCodes error;

	public ErrorItem(ErrorCodes _error) {
		error = _error;
	}

	/**
	 * The error as cells and the file formats keep it (0x07 #DIV/0!, 0x2A #N/A ...).
	 */
	public byte getErrorCode() {
		// The error must be set, since its code is read here.
		return ErrorCodes.toCellError(error.getCode());
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public Object getValue() {
		return error;
	}
}
