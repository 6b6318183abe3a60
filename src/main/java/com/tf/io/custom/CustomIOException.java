/*
 * An IOException subclass that marks failures of custom file systems, with an optional cause.
 */
package com.tf.io.custom;

import java.io.IOException;

/** A failure of a custom (remote) file system, told apart from local I/O errors. */
public class CustomIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public CustomIOException(String message) {
		super(message);
	}

	public CustomIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
