/*
 * Handler for base tags that rejects every child handler and adds no behaviour of its own beyond
 * the default handler.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlBaseTagHandler extends HtmlDefaultTagHandler {
    /**
     * Creates a new instance of HtmlBaseTagHandler
     */
    public HtmlBaseTagHandler(HtmlReadContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public String getTagName() {
        return "base";
    }

    /**
     * {@inheritDoc}
     */
    public boolean isContainable(IHtmlTagHandler tag) {
        return false;
    }
}
