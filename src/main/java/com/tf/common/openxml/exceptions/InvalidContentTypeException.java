/*
 * An unchecked exception whose message is the content type found, so callers need not declare it.
 */
package com.tf.common.openxml.exceptions;

/** A package part whose content type is not the one its reader expects. */
public class InvalidContentTypeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidContentTypeException(String contentType) {
		super(contentType);
	}
}
