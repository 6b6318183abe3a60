package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlBodyTagHandler extends HtmlDefaultTagHandler {
	public HtmlBodyTagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public String getTagName() {
		return "body";
	}
	/**
	 * {@inheritDoc}
	 */
	protected void css(HtmlTagNode htmlNode, List attributes) {
		// The body's format becomes the document default, so it must be set after the super call
		// has set the tag node's format.
		super.css(htmlNode, attributes);
		
		// <body>에서는 최초로 Sheet의 cellFormat를 지정해준다.
		// 즉 Sheet에서 default font, alignment 등이 지정되는 것이다.
		context.getDocumentNode().setCellFormatIndex(context.tagNode.cellFormatIndex);
	}

	/**
	 * Skips the usual end-tag handling and only flushes the last text before closing.
	 */
	public void endTag(String tagName) {
		checkEndWhitespaces();
		commit();
		closeTag();
	}
	
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return true;//inline, block, wws
	}
}
