/*
 * Unchecked and carrying only the caller's message; only its type sets it apart from the other
 * password exceptions.
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown while reading a book when the document asks for a password to be changed (file sharing).
 */
public class FileSharingCheckException extends RuntimeException {

	public FileSharingCheckException(String _message) {
		super(_message);
	}
}
