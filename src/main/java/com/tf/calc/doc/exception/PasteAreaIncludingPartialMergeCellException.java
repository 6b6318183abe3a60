/*
 * An unchecked exception, with no message, refusing a paste whose area covers only part of a
 * merged cell.
 */
package com.tf.calc.doc.exception;

/**
 * Thrown when an edit cannot be made: paste area including partial merge cell.
 */
public class PasteAreaIncludingPartialMergeCellException extends RuntimeException {

	public PasteAreaIncludingPartialMergeCellException() {
		super();
	}
}
