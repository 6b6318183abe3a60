/*
 * Inline handler for big that accepts only type-2 handlers as children. After CSS is applied, it
 * sets the font size to 12 on the current cell font state, whatever the rule contains.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlBigTagHandler extends HtmlInlineTagHandler {
	public HtmlBigTagHandler(HtmlReadContext context) {
		super(context);
	}
	
	@Override
	protected void afterCss(List attributes, HtmlReadCss rule) {
		context.getCellFontState().apply("font-size:", "12");
	}
	
	@Override
	public String getTagName() {
		return "big";
	}
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
