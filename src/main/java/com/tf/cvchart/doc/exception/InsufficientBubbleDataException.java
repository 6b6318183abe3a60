/*
 * Checked subtype of ChartException with no message, so any handler for ChartException also
 * catches it.
 */
package com.tf.cvchart.doc.exception;

/**
 * Raised when a bubble chart's series lack the values or sizes it needs.
 */
public class InsufficientBubbleDataException extends ChartException {
	public InsufficientBubbleDataException() {
	}
}
