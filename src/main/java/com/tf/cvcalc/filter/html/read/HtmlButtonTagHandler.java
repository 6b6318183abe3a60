/*
 * Inline handler for button that accepts any child handler except form controls, as judged by
 * HtmlReadUtil.isFormCtrl, and the a, form and fieldset tags, compared case-insensitively.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlButtonTagHandler extends HtmlInlineTagHandler {
	public HtmlButtonTagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public String getTagName() {
		return "button";
	}
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		String tagName = handler.getTagName();
		return !HtmlReadUtil.isFormCtrl(tagName)
				 && tagName.equalsIgnoreCase("a") == false
				 && tagName.equalsIgnoreCase("form") == false
				 && tagName.equalsIgnoreCase("fieldset") == false;
	}
}
