/*
 * Handles ol tags with the ul handler's behavior, but creates the list node without a style value.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * Handle HTML OL tags.
 * 
 */
public class HtmlOlTagHandler extends HtmlUlTagHandler {
    
    
	/**
	 * Constructor.
	 * @param context context
	 */
	public HtmlOlTagHandler(HtmlReadContext context) {
		super(context);
	}
    
    @Override
    public String getTagName() {
        return "ol";
    }
    
    @Override
    protected HtmlListNode createHtmlNode(IHtmlNode parent) {
        
        // The two-argument constructor leaves the decoration type at DECIMAL.
        return new HtmlListNode(parent, getTagName());
    }

}
