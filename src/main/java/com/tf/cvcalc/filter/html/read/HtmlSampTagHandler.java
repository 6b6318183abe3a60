/*
 * Handles samp by setting the shared cell font name to Monospaced in its afterCss hook, and
 * accepts only children whose getType() returns 2.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlSampTagHandler extends HtmlInlineTagHandler {

	public HtmlSampTagHandler(HtmlReadContext context) {
		super(context);
	}

	protected void afterCss(List tags, HtmlReadCss css) {
		HtmlCellFontState font = context.getCellFontState();

		font.setName("Monospaced");
	}

	public String getTagName() {
		return "samp";
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
