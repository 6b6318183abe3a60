/*
 * Turns a col tag into a column node on its table. The width, span and CSS width-source values are
 * parsed into shared context fields, and startTag reads them back to build the node. The tag is
 * single and accepts no children. After the node is added, the cell format state is restored to
 * the table's format, so the column's style does not reach later content.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlColTagHandler extends HtmlDefaultTagHandler {
    
    public HtmlColTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "col";
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return false;
    }

    @Override
    protected void afterCss(List attrList, HtmlReadCss css) {
        // A width that is not a plain short integer, such as "50%", "12px" or a value over 32767,
        // falls back to 0, the same as a missing attribute.
        String str = HtmlReadUtil.getAttrValue(attrList, "width");
        if (str != null) {
            try {
                context.width = Short.parseShort(str);
            } catch (Exception e) {
                context.width = 0;
            }            
        } else
            context.width = 0;
        
        str = HtmlReadUtil.getAttrValue(attrList, "span");
        if (str != null) {
            try {
                // Span defaults to 1 when it is absent or is not an integer.
                context.span = Integer.parseInt(str);
            } catch (Exception e) {
                context.span = 1;
            }
        } else
            context.span = 1;
        
        // isUserSet is true only when the value equals userset, ignoring case; any other or
        // missing value resets it to false, so one col's setting never carries over to the next.
        str = HtmlReadUtil.getAttrValue(css, "mso-width-source:");
        if (str != null && str.equalsIgnoreCase("userset"))
            context.isUserSet = true;
        else
            context.isUserSet = false;
    }

    @Override
    protected IHtmlNode confirmStartParentNode() {
        // Climbs past list item, list, td and tr nodes, each at most once and in this order, to reach a
        // table; any other parent makes the col tag ignored.
        IHtmlNode parentNode = context.currentNode;
        if (parentNode.getNodeType() == IHtmlNodeType.TYPE_LISTITEM)
            parentNode = parentNode.getParentNode();
        if (parentNode.getNodeType() == IHtmlNodeType.TYPE_LIST)
            parentNode = parentNode.getParentNode();
        if (parentNode.getNodeType() == IHtmlNodeType.TYPE_TD)
            parentNode = parentNode.getParentNode();
        if (parentNode.getNodeType() == IHtmlNodeType.TYPE_TR)
            parentNode = parentNode.getParentNode();
        // only a table can hold a column
        if (parentNode.getNodeType() != IHtmlNodeType.TYPE_TABLE)
            return null;
        else
            return parentNode;
    }

    @Override
    public void startTag(String tagName, List attrList) {
        // Returns before any tag node is appended when the col is not under a table, so a stray
        // col leaves both the tag tree and the node tree untouched.
        IHtmlNode parentNode = confirmStartParentNode();
        if (parentNode == null || parentNode.getNodeType() != IHtmlNodeType.TYPE_TABLE)
            return;
        
        HtmlTableNode tableNode = (HtmlTableNode) parentNode;
        
        // Appends the tag node and runs css, which calls afterCss above and sets context.width,
        // span, isUserSet and cellFormatIndex read just below.
        super.startTag(tagName, attrList);
        
        if (tableNode != null) {
            HtmlColNode colNode = new HtmlColNode(tableNode, context.cellFormatIndex,
                    context.width,
                    context.span,
                    context.isUserSet);
            tableNode.appendChild(colNode);
        }
        // Resets the format state to the table's own index, so the col's CSS applies only to its
        // column node.
        context.getCellFormatState().restore(tableNode.getCellFormatIndex());
    }
}
