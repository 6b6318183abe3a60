/*
 * An unchecked exception with an optional message, so callers need not declare it.
 */
package com.tf.spreadsheet.doc.format;

/**
 * A number format code that cannot be used, or compiled format data a reader cannot read (an
 * unknown opcode).
 */
public class FormatException extends RuntimeException {

	public FormatException() {
		super();
	}

	public FormatException(String message) {
		super(message);
	}
}
