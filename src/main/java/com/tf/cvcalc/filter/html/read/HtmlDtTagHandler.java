/*
 * Handles dt as a list item inside a dl, so that a dd starting ends the current dt.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlDtTagHandler extends HtmlLiTagHandler {
    public HtmlDtTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "dt";
    }
    
    @Override
    protected void closeTag() {
        // Walks up the open tag nodes. If a dl is met first, the dl becomes current; if this
        // handler's own node is met, its parent becomes current; if it runs out of nodes, nothing
        // is restored.
        HtmlTagNode tagNode = context.tagNode;
        while (tagNode != null) {
            if (tagNode.getTagHandler().getTagName() == "dl") {
                context.restoreTagNode(tagNode);
                break;
            }
            else if (tagNode.getTagHandler() == this) {
                context.restoreTagNode(tagNode.parent);
                break;
            }
            else tagNode = tagNode.parent;
        }
    }

    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        // Follows the parent rule, but a dd is always rejected, so a dd ends the current dt.
        return super.isContainable(tagHandler) && !tagHandler.getTagName().equals("dd");
    }
}
