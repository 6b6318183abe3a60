/*
 * Fixes the flag to 1, so every unsupported feature asks for the user to be told, and makes
 * equality and hashing depend on the code alone, ignoring the flags.
 */
package com.tf.common.framework.context;

/** A feature of a document that the module does not support, by its code (1001 OCX, 1002 OLE ...). */
public class UnsupportedFeature extends DocumentOption {

	public UnsupportedFeature(int code) {
		super(code, 1);
	}

	/** Features are the same by their code, so a list holds each once. */
	@Override
	public boolean equals(Object o) {
		return o instanceof UnsupportedFeature && ((UnsupportedFeature) o).code == code;
	}

	@Override
	public int hashCode() {
		return code;
	}
}
