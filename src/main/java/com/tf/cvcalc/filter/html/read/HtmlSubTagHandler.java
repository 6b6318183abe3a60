package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * Handles sub by setting subscript on the shared cell font state in its afterCss hook. It accepts
 * no child handlers.
 */
public class HtmlSubTagHandler extends HtmlInlineTagHandler {

	public HtmlSubTagHandler(HtmlReadContext context) {
		super(context);
	}

	protected void afterCss(List tags, HtmlReadCss css) {
		HtmlCellFontState font = context.getCellFontState();

		font.setSub(true);
	}

	public String getTagName() {
		return "sub";
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return false;
	}
}
