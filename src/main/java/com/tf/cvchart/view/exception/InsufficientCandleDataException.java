/*
 * ChartException subtype that only passes its message to the parent, so callers can tell this
 * error apart by its type.
 */
package com.tf.cvchart.view.exception;

import com.tf.cvchart.doc.exception.ChartException;

public class InsufficientCandleDataException extends ChartException {
	public InsufficientCandleDataException(String msg) {
		super(msg);
	}
}
