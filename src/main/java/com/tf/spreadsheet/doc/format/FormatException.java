package com.tf.spreadsheet.doc.format;

/**
 * A number format code that cannot be used.
 */
public class FormatException extends RuntimeException {

	public FormatException(String message) {
		super(message);
	}
}
