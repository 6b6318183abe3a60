/*
 * Gives HTML read tree nodes their shared parent link and child list. The parent is fixed at
 * construction and never changes here. The child list is created on the first appendChild, so a
 * leaf has null childNodes, and subclasses that walk children must check for null, as the list and
 * item nodes do. Sibling lookups always return null.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssColors;

public abstract class HtmlNodeImpl implements CssColors, IHtmlNode {
    
    private IHtmlNode parent;
    /**
     * Null until the first child is appended; subclasses read it directly.
     */
    protected HtmlNodeList childNodes;
    
    /**
     * @param parent parent node
     */
    public HtmlNodeImpl(IHtmlNode parent) {
        this.parent = parent;
    }

    /** {@inheritDoc} */
    public IHtmlNode getParentNode() {
        return parent;
    }
    
    /** {@inheritDoc} */
    public HtmlNodeList getChildNodes() {
        return childNodes;
    }
    
    /** {@inheritDoc} */
    public IHtmlNode getPreviousSibling() {
        // not support yet.
        return null;
    }
    
    /** {@inheritDoc} */
    public IHtmlNode getNextSibling() {
        // not support yet.
        return null;
    }
    
    /** {@inheritDoc} */
    public IHtmlNode getFirstChild() {
        // Returns null both when the list is missing and when it is empty.
        return (childNodes == null || childNodes.size() == 0) ? null : childNodes.get(0);
    }
    
    /** {@inheritDoc} */
    public IHtmlNode getLastChild() {
        return (childNodes == null || childNodes.size() == 0) ? null : childNodes.get(childNodes.size() - 1);
    }
    
    /** {@inheritDoc} */
    public boolean appendChild(IHtmlNode child) {
        // The child's parent comes from its own constructor, as in the li handler, and is not
        // checked or set here.
        if (childNodes == null) {
            childNodes = new HtmlNodeList();
        }
        childNodes.add(child);
        // Always reports success, even for a duplicate or null child.
        return true;
    }

}
