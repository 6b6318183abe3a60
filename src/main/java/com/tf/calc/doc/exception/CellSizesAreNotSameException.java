/*
 * An unchecked exception, with no message, for an edit whose cell sizes differ.
 */
package com.tf.calc.doc.exception;

/**
 * Thrown when an edit cannot be made: cell sizes are not same.
 */
public class CellSizesAreNotSameException extends RuntimeException {

	public CellSizesAreNotSameException() {
		super();
	}
}
