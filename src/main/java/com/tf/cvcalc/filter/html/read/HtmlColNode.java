/*
 * Leaf node for a col element that stores its width, span, a user-set flag and a cell-format
 * index. Its navigation methods return null and appendChild returns false, so it never has
 * children or siblings. It reports no bounds and its node type is TYPE_COL.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlColNode implements IHtmlCellFormatNode{

    private IHtmlNode parent;
    
    private int width;
    
    private int span;
    
    private boolean isUserSet;
    
    private short cellFormatIndex;
    
    public HtmlColNode(IHtmlNode parentNode, short cellFormatIndex, int width, int span, boolean isUserSet){
        this.parent = parentNode;
        this.width = width;
        this.span = span;
        this.isUserSet = isUserSet;
        this.cellFormatIndex = cellFormatIndex;
    }
    
    public IHtmlNode getParentNode(){
        return parent;
    }
    public HtmlNodeList getChildNodes(){
        return null;
    }
    
    public IHtmlNode getPreviousSibling(){
        return null;
    }
    public IHtmlNode getNextSibling(){
        return null;
    }
    public IHtmlNode getFirstChild(){
        return null;
    }
    public IHtmlNode getLastChild(){
        return null;
    }
    /**
     * Always rejects the node, so a col node stays a leaf.
     */
    public boolean appendChild(IHtmlNode node){
        return false;
    }

    public int getSpan() {
        return span;
    }
    
    public int getWidth() {
        return width;
    }
    
    public String toString(){
        return "[col] :: " + width + ", " + span + ", " + isUserSet;
    }
    
    public boolean isUserSet(){
        return isUserSet;
    }

    public short getCellFormatIndex() {
        return cellFormatIndex;
    }

    public void setCellFormatIndex(short cellFormatIndex) {
        this.cellFormatIndex = cellFormatIndex;
    }
    
    public byte getNodeType() {
        return IHtmlNodeType.TYPE_COL;
    }
    
    public boolean hasBounds(){
        return false;
    }
}
