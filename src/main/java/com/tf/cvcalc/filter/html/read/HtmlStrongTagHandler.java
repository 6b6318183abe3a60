/*
 * Handles the "strong" tag by switching on bold in the context's cell font state from afterCss,
 * accepting only handlers of type 2 as containable.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlStrongTagHandler extends HtmlInlineTagHandler {

	public HtmlStrongTagHandler(HtmlReadContext context) {
		super(context);
	}

	protected void afterCss(List tags, HtmlReadCss css) {
		HtmlCellFontState font = context.getCellFontState();

		// Only bold is set; other attributes in the shared font state stay unchanged.
		font.setBold(true);
	}

	public String getTagName() {
		return "strong";
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
