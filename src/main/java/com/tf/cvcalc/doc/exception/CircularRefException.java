/*
 * Unchecked, and it always carries the fixed message "circular reference".
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a formula would read its own result, directly or through other cells.
 */
public class CircularRefException extends RuntimeException {

	public CircularRefException() {
		super("circular reference");
	}
}
