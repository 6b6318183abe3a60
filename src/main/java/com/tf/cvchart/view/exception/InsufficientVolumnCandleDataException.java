/*
 * ChartException subtype that adds nothing but a message constructor, so its type alone marks the
 * case.
 */
package com.tf.cvchart.view.exception;

import com.tf.cvchart.doc.exception.ChartException;

public class InsufficientVolumnCandleDataException extends ChartException {
	public InsufficientVolumnCandleDataException(String msg) {
		super(msg);
	}
}
