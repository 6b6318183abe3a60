/*
 * Inline handler for bdo that accepts only type-2 handlers as children and adds no other
 * behaviour.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlBdoTagHandler extends HtmlInlineTagHandler {
	public HtmlBdoTagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public String getTagName() {
		return "bdo";
	}
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
