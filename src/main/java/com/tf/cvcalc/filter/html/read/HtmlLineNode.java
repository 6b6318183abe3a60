/*
 * Holds a line node in the HTML read tree that carries only a row count. List and list-item nodes
 * add its lineSize to their running row when they compute bounds, and the line reports no bounds
 * of its own.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * Html line node
 * 
 */
public class HtmlLineNode extends HtmlNodeImpl {
    
    private int lineSize;
    
    /**
     * @param parent parent node
     * @param lineSize line size
     */
    public HtmlLineNode(IHtmlNode parent, int lineSize) {
        super(parent);
        this.lineSize = lineSize;
    }
    
    /**
     * @return line size
     */
    public int getLineSize() {
        return lineSize;
    }
    
	/** {@inheritDoc} */
	@Override
    public String toString() {
        return "[line] :: " + lineSize;
    }
    
    /** {@inheritDoc} */
    public byte getNodeType() {
        return IHtmlNodeType.TYPE_LINE;
    }
    
    /** {@inheritDoc} */
    public boolean hasBounds() {
        // Returning false keeps bounds code from casting this node to IHtmlBounds; the node is
        // counted through getLineSize instead.
        return false;
    }
}
