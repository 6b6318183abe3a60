package com.tf.cvcalc.filter.html.read;

/**
 * Inline handler for applet whose containment check accepts every child handler.
 */
public class HtmlAppletTagHandler extends HtmlInlineTagHandler {
	public HtmlAppletTagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public String getTagName() {
		return "applet";
	}
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return true;//inline, block, wws
	}
}
