/*
 * Handles the "strike" tag by switching on strikethrough in the context's cell font state from
 * afterCss, accepting only handlers of type 2 as containable.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlStrikeTagHandler extends HtmlInlineTagHandler {

	public HtmlStrikeTagHandler(HtmlReadContext context) {
		super(context);
	}

	protected void afterCss(List tags, HtmlReadCss css) {
		HtmlCellFontState font = context.getCellFontState();

		// Only strike is set; other attributes in the shared font state stay unchanged.
		font.setStrike(true);
	}

	public String getTagName() {
		return "strike";
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
}
