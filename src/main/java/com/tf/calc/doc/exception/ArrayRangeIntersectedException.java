/*
 * An unchecked exception, carrying no message, that refuses an edit touching an array range.
 */
package com.tf.calc.doc.exception;

/**
 * Thrown when an edit cannot be made: array range intersected.
 */
public class ArrayRangeIntersectedException extends RuntimeException {

	public ArrayRangeIntersectedException() {
		super();
	}
}
