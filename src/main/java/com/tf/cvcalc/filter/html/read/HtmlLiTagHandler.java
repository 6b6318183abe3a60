/*
 * Handles li tags by building HtmlListItemNode entries in the node tree held by the shared
 * HtmlReadContext. On start it commits pending content and runs the default start handling. It
 * then picks a parent through confirmStartParentNode and makes the new item the context's current
 * node. On end it commits again and climbs context.currentNode out of any list items. When an li
 * lands directly in a table or row, the parent step first creates a row and a cell, so the item
 * always sits under a cell. closeTag walks the open tag-node chain to decide how far an li end tag
 * closes.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlLiTagHandler extends HtmlDefaultTagHandler {
    
    public HtmlLiTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "li";
    }
    
    /** {@inheritDoc} */
    @Override
    public void endTag(String lowername) {
        
        // Pending content is committed first so it attaches to the list item that is still
        // current, before the default end handling and the climb move the current node away.
        commit();
        
        super.endTag(lowername);
        
        // move up to the nearest node that is not a list item
        IHtmlNode node = context.currentNode;
        
        // Climbs through nested list items until the current node is the enclosing list or other
        // container; for example, an li inside an li inside a ul ends at the ul. Each step relies
        // on a list item having a parent node.
        while (node.getNodeType() == IHtmlNodeType.TYPE_LISTITEM) {
        
            IHtmlNode parent = node.getParentNode();
            
            node = parent;
        }
        
        context.currentNode = node;
    }
    
    /** {@inheritDoc} */
    @Override
    protected IHtmlNode confirmStartParentNode() {
        
        IHtmlNode parentNode = context.currentNode;
        
        // An li opened while the previous item is still current is taken one level up, so it
        // becomes a sibling rather than a child.
        if (parentNode.getNodeType() == IHtmlNodeType.TYPE_LISTITEM) {
            parentNode = parentNode.getParentNode();
        }
        
        // confirm the immediately parent node of a new list item.
        if (parentNode.getNodeType() == IHtmlNodeType.TYPE_TABLE) {
            // tr
            HtmlTableNode tableNode = (HtmlTableNode)parentNode;
            // The new row reuses the table's cell format index for both of its format arguments.
            HtmlTrNode trNode = new HtmlTrNode(parentNode, 
                    tableNode.getCellFormatIndex(), tableNode.getCellFormatIndex(),
                    (short) -1, 1);
            parentNode.appendChild(trNode);
            parentNode = trNode;
        }
        
        // A td is added under the row, whether it was given or just made, so an li in a table or
        // tr ends up in a fresh cell that uses the row's cell format.
        if (parentNode.getNodeType() == IHtmlNodeType.TYPE_TR) {
            // td
            HtmlTdNode tdNode = new HtmlTdNode(parentNode,
                    ((HtmlTrNode)parentNode).getCellFormatIndex(), (short) 2,
                    null, null, 1, 1);
            parentNode.appendChild(tdNode);
            parentNode = tdNode;
        }
        
        return parentNode;
    }
    
    /** {@inheritDoc} */
    @Override
    public void startTag(String lowername, List tagProperties) {
        
        commit();
        
        super.startTag(lowername, tagProperties);
        
        IHtmlNode parentNode = confirmStartParentNode();
        
        HtmlListItemNode node = new HtmlListItemNode(parentNode, getTagName());
        
        parentNode.appendChild(node);
        // Later content and nested tags go into this item until endTag moves currentNode up.
        context.currentNode = node;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        // An li cannot contain another li; every other handler is accepted.
        return (childTagHandler.getTagName() != getTagName());
    }
    
    /** {@inheritDoc} */
    @Override
    protected void closeTag() {
        // Walks from the innermost tag node toward the root and skips nodes already closed. It
        // stops at a node with no handler. At this handler's own node it closes that node and
        // restores the context to its parent. At an enclosing ul, ol, dir or menu whose handler
        // type is not 2, it restores the context to that list node without closing it, so an li
        // end tag never closes past its list.
        HtmlTagNode node = context.tagNode;
        while (node != null) {
    
            if (node.isClosed()) {
                node = node.parent;
                continue;
            }
    
            if (node.getTagHandler() == null) {
                break;
            }
    
            if (node.getTagHandler() == this) {
                node.setClosed(true);
                context.restoreTagNode(node.parent);
                break;
            }
    
            if (node.getTagHandler().getType() != 2) {
                // a list item is closed by its enclosing list
                String tagName = node.getTagHandler().getTagName();
                if (tagName == "ul" || tagName == "ol" || tagName == "dir" || tagName == "menu") {
                    context.restoreTagNode(node);
                    break;
                }
            }
    
            node = node.parent;
        }
    }
}
