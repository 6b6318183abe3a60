/*
 * An unchecked exception for a failed pivot table step, keeping the given message and a byte code.
 */
package com.tf.calc.doc.exception;

/**
 * Thrown when a pivot table cannot be built or read; code tells which step failed.
 */
public class PivotException extends RuntimeException {

	public final byte code;

	public PivotException(String _message, byte _code) {
		super(_message);
		code = _code;
	}
}
