/*
 * Block handler for blockquote that accepts any child handler whose type is not 0. It increases
 * the cell indent after CSS is applied.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlBlockQuoteTagHandler extends HtmlBlockTagHandler {
	public HtmlBlockQuoteTagHandler(HtmlReadContext context) {
		super(context);
	}
	
	@Override
	public void startTag(String tagName, List attributes) {
		super.startTag(tagName, attributes);

		// currentNode is read after the default start handling has run.
		IHtmlNode htmlNode = context.currentNode;
		
		// Only when the node's root is a cell node does the quote get a leading line node, so
		// inside a table cell it starts on a new line.
		if(HtmlReadUtil.isHtmlCellNode(HtmlReadUtil.getRootHtmlNode(htmlNode))) {
			htmlNode.appendChild(new HtmlLineNode(htmlNode, 1));
		}
	}
	
	@Override
	protected void afterCss(List attributes, HtmlReadCss rule) {
		context.getCellFormatState().increaseIndent();
	}
	
	@Override
	public String getTagName() {
		return "blockquote";
	}

	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return handler.getType() != 0;
	}
}
