/*
 * Carries an error code out of a function's evaluation to its catch block, which returns that code
 * as the function's result.
 */
package com.tf.spreadsheet.doc.func;

/**
 * Thrown inside a function when an argument makes it fail; m_error is the error code the
 * function gives as its result (see ErrorCodes).
 */
public class FunctionException extends Exception {

	public final byte m_error;

	public FunctionException(byte _error) {
		super("function error " + _error);
		m_error = _error;
	}
}
