/*
 * A CSS rule parsed from a tag's inline style, plus a case-insensitive check for whether a given
 * attribute name is present.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlReadCssInTag extends HtmlReadCss {

	/** parent */
	public HtmlReadCss parent;

	/**
	 * Constructor
	 */
	public HtmlReadCssInTag(String attrs[], String values[]) {
		super(attrs, values);
	}

	/**
	 * 같은 이름의 attribute가 있는가?
	 */

	public boolean contains(String attr_) {

		boolean result = false;

		for (int i = 0; i < attrs.length; i++) {
			if (attr_.equalsIgnoreCase(attrs[i])) {
				result = true;
				break;
			}
		}

		return result;
	}
}
