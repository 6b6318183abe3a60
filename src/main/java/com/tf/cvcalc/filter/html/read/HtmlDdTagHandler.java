/*
 * Handles dd as a list item inside a dl, so that a dt starting ends the current dd.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlDdTagHandler extends HtmlLiTagHandler {
    public HtmlDdTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "dd";
    }
    
    @Override
    protected void closeTag() {
        // Walks up the open tag nodes. If a dl is met first, the dl becomes current; if this
        // handler's own node is met, its parent becomes current; if it runs out of nodes, nothing
        // is restored.
        HtmlTagNode tagNode = context.tagNode;
        while (tagNode != null) {
            if (tagNode.getTagHandler().getTagName()=="dl") {
                context.restoreTagNode(tagNode);
                break;
            }
            else if (tagNode.getTagHandler()==this) {
                context.restoreTagNode(tagNode.parent);
                break;
            }
            else tagNode = tagNode.parent;
        }
    }

    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        // A dt is rejected along with whatever the parent rule rejects, so a dt ends the current dd.
        return super.isContainable(tagHandler) && !tagHandler.getTagName().equals("dt");
    }
}
