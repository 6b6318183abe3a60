/*
 * Wraps the content type text of a part; toString returns that same text.
 */
package com.tf.common.openxml.types;

/** The content type of package parts ("application/vnd.openxmlformats-...+xml"). */
public class ContentType {

	public final String value;

	public ContentType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
