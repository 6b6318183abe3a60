/*
 * ChartException subtype with only a message constructor, used so this error can be told apart by
 * its type.
 */
package com.tf.cvchart.view.exception;

import com.tf.cvchart.doc.exception.ChartException;

public class InsufficientVolumnHiLoDataException extends ChartException {
	public InsufficientVolumnHiLoDataException(String msg) {
		super(msg);
	}
}
