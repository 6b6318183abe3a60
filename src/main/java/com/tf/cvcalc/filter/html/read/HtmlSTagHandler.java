/*
 * Handles the s tag by turning on strikethrough in the shared cell font state in its afterCss
 * hook, and accepts only children whose getType() returns 2.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlSTagHandler extends HtmlInlineTagHandler {

	public HtmlSTagHandler(HtmlReadContext context) {
		super(context);
	}

	public String getTagName() {
		return "s";
	}

	protected void afterCss(List tags, HtmlReadCss css) {
		HtmlCellFontState font = context.getCellFontState();

		font.setStrike(true);
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
