/*
 * Base for block-level tag handlers, reporting type 1. Pending content is committed before the
 * block opens and again when it closes, so block text never merges with neighbouring text. On
 * close it may add a line break in the enclosing node, and with reserved whitespace it splits
 * content into one committed line per newline.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public abstract class HtmlBlockTagHandler extends HtmlDefaultTagHandler {
	public HtmlBlockTagHandler(HtmlReadContext context) {
		super(context);
	}
	
	public int getType() {
		return 1;
	}
	
	public void startTag(String tagName, List attributes) {
		commit();
		super.startTag(tagName, attributes);
	}
	
	public void endTag(String tagName) {
		// Content is measured before checkEndWhitespaces and commit run.
		boolean hasContent = context.getContentsSize() > 0? true: false;
		checkEndWhitespaces();
		commit();
		super.endTag(tagName);
		// After the default end handling, context.tagNode is the enclosing node. A line node is
		// added only outside a td, under an enclosing handler whose type is not 1, and when this
		// block produced content.
		HtmlTagNode htmlNode = context.tagNode;//visit super to set tagNode
		if(HtmlReadUtil.inTd(context) == false 
				&& htmlNode.getTagHandler() != null
				&& htmlNode.getTagHandler().getType() != 1
				&& hasContent) {//inline회피(예,block내에서 em, li 등)
			IHtmlNode currentNode = context.currentNode;
			currentNode.appendChild(new HtmlLineNode(currentNode, 1));
		}
	}
	
	/**
	 *  "a\n\nb"를 기록()
	 */
	public void handleContent(String content) {
		// A subclass may override getType, and leading whitespace is checked only while it still
		// reports 1.
		if (getType() == 1) {
			checkStartWhitespaces(content);
		}
		
		if (content != null && content.length() > 0) {
			if (context.isWhitespacesReserved) {
				// For example, "a\nb": "a" is committed as its own line and "b" stays pending for
				// the next commit. Any text already pending is committed first so that it does not
				// join "a".
				int first = content.indexOf('\n');
				if (first >= 0) {
					if (context.getContents() != null
						&& context.getContents().length() > 0) {
						commit();
					}
					
					context.addContent(content.substring(0, first));
					commit();
					
					int next = first;
					while ((next = content.indexOf('\n', next + 1)) >= 0) {
						context.addContent(content.substring(first + 1, next));
						commit();
						first = next;
					}
					
					// A trailing newline leaves nothing to add here, so no empty line is pending.
					if (first < content.length() - 1) {
						context.addContent(content.substring(first + 1));
					}
					
					return;
				}
			}
			
			context.addContent(content);
		}
	}
}
