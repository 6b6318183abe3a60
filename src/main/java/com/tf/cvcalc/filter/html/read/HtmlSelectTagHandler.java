/*
 * Handles select, accepting only optgroup or option children. Their tag names are compared by
 * reference with these string literals, which match the literals getTagName returns.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlSelectTagHandler extends HtmlInlineTagHandler {

	public HtmlSelectTagHandler(HtmlReadContext context) {
		super(context);
	}

	public String getTagName() {
		return "select";
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return ((handler.getTagName() == "optgroup") || (handler.getTagName() == "option"));
	}
}
