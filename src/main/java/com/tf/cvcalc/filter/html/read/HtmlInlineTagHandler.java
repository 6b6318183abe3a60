package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * This is the base class of the HTML inline tag handlers.
 */
public abstract class HtmlInlineTagHandler extends HtmlDefaultTagHandler {

    /**
     * Constructor.
     * 
     * @param context an HTML reading context.
     */
    public HtmlInlineTagHandler(HtmlReadContext context) {
        super(context);
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#getType()
     */
    public int getType() {
        // Type 2 marks inline handlers; the isContainable checks compare against this value.
        return 2;
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#startTag(java.lang.String, java.util.List)
     */
    public void startTag(String name, List attrs) {
        // The current run is flushed before the start tag changes the format state, so text before
        // the tag keeps its old format.
        applyStrun();
        super.startTag(name, attrs);
    }


    protected void applyStrun() {
        HtmlReadUtil.makeStrun(context);
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#endTag(java.lang.String)
     */
    public void endTag(String name) {
        applyStrun();
        closeTag();
    }


    /**
     * This finds this tag first in the hierarchy of tags. If found, then close the tag and all its decedents recursively.
     */
    protected void closeTag() {
        HtmlTagNode tagNode = context.tagNode;
        // Fast path: when this handler owns the innermost open tag node, it is closed directly.
        if (tagNode.getTagHandler() == this) super.closeTag();
        else {
            // The ending tags may not match, so search the whole tag tree
            // from the root for this handler's tag.
            tagNode = HtmlReadUtil.getRootTagNode(tagNode);
            closeTag(tagNode);
        }
    }


    /**
     * This finds this tag first in the hierarchy of tags. If found, then close the tag and all its decedents recursively.
     */
    protected boolean closeTag(HtmlTagNode tagNode) {
        boolean ret = false;
        IHtmlTagHandler tagHandler = tagNode.getTagHandler();

        // A td nested directly inside table structure tags is never searched, so a stray inline
        // end tag cannot close across cells. A td that is already closed is also skipped.
        if (tagHandler != null && tagHandler.getTagName() == "td") {
            HtmlTagNode parent = tagNode.parent;
            if (tagNode.isClosed()) return ret;

            // Should not close the enclosing table structure tags.
            IHtmlTagHandler parentHandler = parent.getTagHandler();
            if (parentHandler.getTagName() == "table") return ret;
            else if (parentHandler.getTagName() == "tr") return ret;
            else if (parentHandler.getTagName() == "thead") return ret;
            else if (parentHandler.getTagName() == "tbody") return ret;
            else if (parentHandler.getTagName() == "tfoot") return ret;
        }

        if (tagNode.getChildNodes() != null) {
            List children = tagNode.getChildNodes();
            // Children are searched from last to first, so the most recently opened matching tag
            // is closed first.
            for (int i = children.size() - 1; i >= 0; i--) {
                HtmlTagNode child = (HtmlTagNode) children.get(i);
                ret = closeTag(child);
                if (ret) return ret;
            }
        }

        // Nodes of other handlers, and matching nodes already closed, are not taken. A node with
        // no handler counts as a match and ends the search.
        if (tagHandler != null && (tagHandler != this || tagNode.isClosed())) ret = false;
        else {
            if (tagHandler != null) {
                HtmlTagNode parent = tagNode.getNotClosedParent();

                if (parent != null) {
                    // <b><font></b></font>
                    // This means the </font> is the ending tag of <font> node.
                    // So, below code finds the first not-closed parent and
                    // handles its siblings.
                    tagNode.setClosed(true);

                    // After closing, the current node moves to the nearest earlier sibling that is
                    // still open; if there is none, it moves to the open parent.
                    int index = parent.indexOf(tagNode);
                    if (index > 0) {
                        index--;
                        boolean found = false;
                        for (int i = index; i >= 0; i--) {
                            HtmlTagNode child = parent.getChildNode(i);
                            if (child.isClosed()) continue;

                            context.restoreTagNode(child);
                            found = true;
                            break;
                        }

                        if (!found) {
                            context.restoreTagNode(parent);
                        }
                    } else {
                        context.restoreTagNode(parent);
                    }
                }
            }

            ret = true;
        }

        return ret;
    }
}
