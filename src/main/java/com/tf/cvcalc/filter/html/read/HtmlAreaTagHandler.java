/*
 * Handler for area tags. Its containment check rejects every child handler.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlAreaTagHandler extends HtmlDefaultTagHandler {
	public HtmlAreaTagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public String getTagName() {
		return "area";
	}
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return false;
	}
}
