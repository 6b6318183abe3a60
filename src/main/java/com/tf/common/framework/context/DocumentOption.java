/*
 * Pairs a code with flag bits; flags stays mutable, so it can be changed after the option is made.
 */
package com.tf.common.framework.context;

/**
 * Something found in a document while it was read, such as content the module does not support.
 * Flag 1 asks to tell the user about it.
 */
public class DocumentOption {

	public final int code;
	public int flags;

	public DocumentOption(int code, int flags) {
		this.code = code;
		this.flags = flags;
	}
}
