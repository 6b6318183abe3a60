package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * Handles tfoot by running the default CSS step and then applying alignment from the tag list to
 * the context. It accepts only tr children, compared by reference.
 */
public class HtmlTFootTagHandler extends HtmlDefaultTagHandler {

	public HtmlTFootTagHandler(HtmlReadContext context) {
		super(context);
	}

	public String getTagName() {
		return "tfoot";
	}

	protected void css(HtmlTagNode tag, List tags) {
		super.css(tag, tags);

		HtmlReadUtil.applyAlign(context, tags);
	}

	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getTagName() == "tr";
	}
}
