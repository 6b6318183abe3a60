/*
 * Unchecked, so reading code can throw it without declaring it; it carries only a message.
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown while reading a book when the document asks for a password to open.
 */
public class CVPasswordCheckException extends RuntimeException {

	public CVPasswordCheckException(String _message) {
		super(_message);
	}
}
