package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * Handles sup by setting superscript on the shared cell font state in its afterCss hook. It
 * accepts no child handlers.
 */
public class HtmlSupTagHandler extends HtmlInlineTagHandler {

	public HtmlSupTagHandler(HtmlReadContext context) {
		super(context);
	}

	protected void afterCss(List tags, HtmlReadCss css) {
		HtmlCellFontState font = context.getCellFontState();

		font.setSuper(true);
	}

	public String getTagName() {
		return "sup";
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return false;
	}
}
