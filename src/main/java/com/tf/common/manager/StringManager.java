/*
 * Replaces every occurrence of one named placeholder, with no escaping.
 */
package com.tf.common.manager;

/** Fills named placeholders, written {name}, into messages. */
public final class StringManager {

	private StringManager() {
	}

	/** The text with each {name} replaced by the value (the text as it is if it is null). */
	public static String format(String text, String name, String value) {
		if (text == null) {
			return null;
		}
		// A null value is written as "null", because String.valueOf turns null into that text.
		return text.replace("{" + name + "}", String.valueOf(value));
	}
}
