/*
 * Handles an HTML caption inside a table. After the tag's CSS is read, it maps the align attribute
 * onto the current table node. When the tag closes, it moves the gathered text into that table's
 * caption. Both steps act only when the context's current node is a table, and the default end-tag
 * handling always runs.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlCaptionTagHandler extends HtmlDefaultTagHandler {

	public HtmlCaptionTagHandler(HtmlReadContext p_context) {
		super(p_context);
	}

	public String getTagName() {
		return "caption";
	}

	protected void afterCss(List p_attrList, HtmlReadCss p_defaultCss) {
		HtmlTableNode curTableNode = findTableNode();
		if (curTableNode != null) {
			if (HtmlReadUtil.isAttr(p_attrList, "align")) {
				String align = HtmlReadUtil.getAttrValue(p_attrList, "align");
				// Only the five listed keywords, compared ignoring case, set captionAlignment; any
				// other value keeps what the table already had.
				if (align != null) {
					if (align.equalsIgnoreCase("top")) {
						curTableNode.captionAlignment = 0;
					} else if (align.equalsIgnoreCase("left")) {
						curTableNode.captionAlignment = 8388608;
					} else if (align.equalsIgnoreCase("center")) {
						curTableNode.captionAlignment = 16777216;
					} else if (align.equalsIgnoreCase("right")) {
						curTableNode.captionAlignment = 33554432;
					} else if (align.equalsIgnoreCase("bottom")) {
						curTableNode.captionAlignment = 1048576;
					}
				}
			}			
		}
	}
	
	private HtmlTableNode findTableNode() {
		HtmlTableNode ret = null;
		IHtmlNode curNode = context.currentNode;
		if (curNode != null) {
			// only a table node is returned
			if (curNode.getNodeType() == IHtmlNodeType.TYPE_TABLE) {
				ret = (HtmlTableNode)curNode;
			}
		}
		return ret;
	}
	
	public void endTag(String p_endTagName) {
		// With no gathered contents, or no table as the current node, the context buffers are left
		// untouched before the default handling.
		if (context.getContentsSize() > 0) {
			HtmlTableNode tableNode = findTableNode();
			if (tableNode != null) {
				tableNode.caption = context.getContents();
				context.clearContent();
				context.clearStrun();
			}
		}
		super.endTag(p_endTagName);
	}
	
	public boolean isContainable(IHtmlTagHandler p_tagHandler) {
		return p_tagHandler.getType() == 2;
	}	
}
