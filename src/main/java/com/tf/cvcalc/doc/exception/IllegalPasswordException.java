/*
 * Unchecked, so it can leave reading code without a throws clause; it carries only a message.
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown while reading a book when the password given for the document is wrong.
 */
public class IllegalPasswordException extends RuntimeException {

	public IllegalPasswordException(String _message) {
		super(_message);
	}
}
