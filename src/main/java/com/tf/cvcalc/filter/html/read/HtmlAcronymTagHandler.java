/*
 * Inline handler for acronym that accepts only type-2 handlers as children and adds no other
 * behaviour.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlAcronymTagHandler extends HtmlInlineTagHandler {
	public HtmlAcronymTagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public String getTagName() {
		return "acronym";
	}
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
