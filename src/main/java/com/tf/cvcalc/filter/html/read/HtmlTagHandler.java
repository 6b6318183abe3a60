/*
 * Handles the root html tag: it stores the tag's attribute list in context.xmlns on start, opts
 * out of CSS and accepts only head and body as children.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlTagHandler extends HtmlDefaultTagHandler {

	public HtmlTagHandler(HtmlReadContext context) {
		super(context);
	}

	public void startTag(String name, List attrs){
		super.startTag(name, attrs);
		
		// set xmlns
		context.xmlns = attrs;
	}
	
	public boolean isCss(){
		return false;
	}
	
	public String getTagName(){
		return "html";
	}

	public boolean isContainable(IHtmlTagHandler tag){
		return tag.getTagName() == "head"
				|| tag.getTagName() == "body";
	}
	
}
