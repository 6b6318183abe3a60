/*
 * A checked exception whose message is the part name that was already used, with no message from
 * the no-argument constructor.
 */
package com.tf.common.openxml.exceptions;

/** A package part written twice under the same name. */
public class DuplicatedPartException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicatedPartException() {
	}

	public DuplicatedPartException(String partName) {
		super(partName);
	}
}
