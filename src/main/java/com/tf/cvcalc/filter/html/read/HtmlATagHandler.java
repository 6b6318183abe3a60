/*
 * Inline handler for anchor tags that accepts only type-2 handlers as children. It stores the href
 * in context.hyperlink, and it marks context.isAnchorClosed false while the anchor is open and
 * true once it ends.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlATagHandler extends HtmlInlineTagHandler {
	public HtmlATagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public String getTagName() {
		return "a";
	}
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() == 2;
	}
	
	public void startTag(String tagName, List attributes) {
		super.startTag(tagName, attributes);
		context.isAnchorClosed = false;
		if (HtmlReadUtil.isAttr(attributes, "href")) {
			context.hyperlink = HtmlReadUtil.getAttrValue(attributes, "href");
		} else {
			// Clearing the link here stops an earlier anchor's href from carrying over to an
			// anchor that has none.
			context.hyperlink = null;
		}
	}
	
	public void endTag(String tagName) {
		super.endTag(tagName);
		context.isAnchorClosed = true;
	}
	
}
