/*
 * Checked exception thrown by chart building and drawing code, with or without a message.
 */
package com.tf.cvchart.doc.exception;

/**
 * Raised when a chart cannot be built or drawn from its data.
 */
public class ChartException extends Exception {
	public ChartException() {
	}

	public ChartException(String msg) {
		super(msg);
	}
}
