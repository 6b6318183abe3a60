/*
 * Checked subtype of ChartException with no message, so any handler for ChartException also
 * catches it.
 */
package com.tf.cvchart.doc.exception;

/**
 * Raised when a surface chart has fewer series or categories than a surface needs.
 */
public class InsufficientSurfaceDataException extends ChartException {
	public InsufficientSurfaceDataException() {
	}
}
