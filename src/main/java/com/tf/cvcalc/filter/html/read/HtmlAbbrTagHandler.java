/*
 * Inline handler for abbr that accepts only type-2 handlers as children and adds no other
 * behaviour.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlAbbrTagHandler extends HtmlInlineTagHandler {
	public HtmlAbbrTagHandler(HtmlReadContext context) {
		super(context);
	}
	
	@Override
	public String getTagName() {
		return "abbr";
	}
	
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
