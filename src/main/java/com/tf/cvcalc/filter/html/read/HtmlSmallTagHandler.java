/*
 * Handles small by applying font-size 7.5 through the cell font state's apply in afterCss. getSize
 * reports 8, and only children whose getType() returns 2 are accepted.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlSmallTagHandler extends HtmlInlineTagHandler {

	public HtmlSmallTagHandler(HtmlReadContext context) {
		super(context);
	}

	public String getTagName() {
		return "small";
	}

	protected void afterCss(List tags, HtmlReadCss css) {
		HtmlCellFontState font = context.getCellFontState();

		font.apply("font-size:", "7.5");
	}

	protected float getSize() {
		return 8f;
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
