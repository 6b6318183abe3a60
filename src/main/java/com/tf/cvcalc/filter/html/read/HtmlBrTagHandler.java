/*
 * Single inline handler for br that rejects every child handler. When readType is not 0 and the br
 * sits inside a td whose parent is a tr or table, it appends a newline to the pending content so
 * the text stays in the same cell. Otherwise it commits the current line. In both cases it then
 * restores the cell format to the br node's own format if the context's format differs.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlBrTagHandler extends HtmlInlineTagHandler {
	public HtmlBrTagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public String getTagName() {
		return "br";
	}
	@Override
    public boolean isSingle() {
		return true;
	}
	public void startTag(String tagName, List attributes) {
		super.startTag(tagName, attributes);
		HtmlTagNode br = context.tagNode;
		boolean close = false;
		if (context.readType != 0) {
			
			IHtmlTagHandler handler;
			IHtmlTagHandler parentHandler;
			HtmlTagNode tmp = br;
			
			// The walk goes upward from the br node and stops at the first ancestor without a
			// handler.
			while ((handler = tmp.getTagHandler()) != null) {
				if (handler.getTagName() == "td" && 
					(parentHandler = tmp.parent.getTagHandler()) != null &&
					 (   (parentHandler.getTagName() == "tr"   )
					  || (parentHandler.getTagName() == "table"))) {
					close = true;
					break;
				}
				tmp = tmp.parent;
			}
		}
		if (close) {
			context.addContent("\n");
		} else {
			if (context.getContentsSize() == 0) {
				// An empty line still gets "&nbsp;" so it keeps a line height.
				context.addContent("&nbsp;");//for the height of empty line
			}
			commit();
		}
		
		//effect font/fill format of empty lines
		HtmlTagNode node = context.tagNode;
		if (context.cellFormatIndex != node.cellFormatIndex) {
			context.getCellFormatState().restore(node.cellFormatIndex);
		}
	
	}
	
	@Override
	public boolean isContainable(IHtmlTagHandler handler) {
		return false;
	}
}
