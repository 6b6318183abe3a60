/*
 * Holds one error code under type ERR; the code uses ErrorCodes numbering, not the cell error
 * bytes.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An error constant (ERR); errorCode is the error's code as {@link ErrorCodes} numbers them.
 */
public class ErrorCodePtg extends Ptg {

	public final byte errorCode;

	public ErrorCodePtg(byte _errorCode) {
		super(FormulaTokenTypes.ERR);
		errorCode = _errorCode;
	}
}
