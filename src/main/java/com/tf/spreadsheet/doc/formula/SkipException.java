/*
 * Unchecked, so convert can signal a value to pass over without declaring an exception.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Thrown by a NumberConverter for a value that is no number and must not be counted.
 */
public class SkipException extends RuntimeException {

	public SkipException() {
		super("value skipped");
	}
}
