package com.tf.cvcalc.filter.html.read;

/**
 * One attribute of a tag as the parser reads it: its name and its value (null when the tag gives
 * the name alone).
 */
public class HtmlAttribute {

	private final String name;

	private final String value;

	public HtmlAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
