package com.tf.cvcalc.doc.exception;

/**
 * Thrown when the selection cannot be sorted; the message names why (MULTIPLE_SELECTION ...).
 */
public class NonSortableException extends Exception {

	public NonSortableException(String _reason) {
		super(_reason);
	}
}
