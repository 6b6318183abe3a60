/*
 * Node of the internal tree built from HTML: each node carries a byte type code from
 * IHtmlNodeType, links to its parent, siblings and children, and accepts appended children.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * HTML树节点元素接口
 * 用于构建HTML中的各个元素到内部结构树中
 */
public interface IHtmlNode extends IHtmlNodeType {
    public byte getNodeType();
    
    public IHtmlNode getNextSibling();
    
    public IHtmlNode getPreviousSibling();
    
    public IHtmlNode getFirstChild();
    
    public IHtmlNode getLastChild();
    
    public IHtmlNode getParentNode();
    
    public HtmlNodeList getChildNodes();
    
    
    public boolean hasBounds();
    
    public boolean appendChild(IHtmlNode node);
}
