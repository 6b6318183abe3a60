/*
 * ChartException subtype with just a message constructor, so this case can be caught by its type
 * alone.
 */
package com.tf.cvchart.view.exception;

import com.tf.cvchart.doc.exception.ChartException;

public class InsufficientHiLoDataException extends ChartException {
	public InsufficientHiLoDataException(String msg) {
		super(msg);
	}
}
