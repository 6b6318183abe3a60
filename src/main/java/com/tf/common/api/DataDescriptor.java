/*
 * Pairs a numeric content code with its text, matched against a document option's code.
 */
package com.tf.common.api;

/** A kind of content that a module recognizes but cannot show: its code and description. */
public class DataDescriptor {

	public final int code;
	public final String description;

	public DataDescriptor(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
