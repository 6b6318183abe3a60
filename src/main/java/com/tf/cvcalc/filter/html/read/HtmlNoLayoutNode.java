/*
 * Marks a node in the HTML read tree that takes no part in layout; it has no bounds, so list
 * bounds walks pass over it without adding rows.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlNoLayoutNode extends HtmlNodeImpl {
    
    public HtmlNoLayoutNode(IHtmlNode parent) {
        super(parent);
    }
    
	/** {@inheritDoc} */
	@Override
    public String toString() {
        return "[nolayout]";
    }
    
    /** {@inheritDoc} */
    public byte getNodeType() {
        return IHtmlNodeType.TYPE_NOLAYOUT;
    }
    
    /** {@inheritDoc} */
    public boolean hasBounds() {
        return false;
    }
}
