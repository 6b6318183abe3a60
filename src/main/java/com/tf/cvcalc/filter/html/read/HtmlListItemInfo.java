package com.tf.cvcalc.filter.html.read;

/**
 * The information of the html LI TAG.
 */

class HtmlListItemInfo {
	
	int depth;
	int order;
	
	int decorationType;
	
	String type;
	String itemType;
	
	/**
	 * True only when a cell is the item's first child.
	 */
	boolean isDecoratble;
	boolean isItem;
	
	final CVHtmlNodeSetter outer;

	HtmlListItemInfo(CVHtmlNodeSetter cvhtmlnodeset) {
		this.outer = cvhtmlnodeset;
	}
}
