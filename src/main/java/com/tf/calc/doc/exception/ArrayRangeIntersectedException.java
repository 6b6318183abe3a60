package com.tf.calc.doc.exception;

/**
 * Thrown when an edit cannot be made: array range intersected.
 */
public class ArrayRangeIntersectedException extends Exception {

	public ArrayRangeIntersectedException() {
		super();
	}
}
