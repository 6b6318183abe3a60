/*
 * Handles <kbd> as an inline tag. After CSS processing it switches the context's cell font name to
 * "Monospaced". It accepts only inline handlers, those of type 2, as children.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * This handles &lt;kbd&gt; tag.
 */
public class HtmlKbdTagHandler extends HtmlInlineTagHandler {

    /**
     * Constructor.
     * 
     * @param context an HTML reading context.
     */
    public HtmlKbdTagHandler(HtmlReadContext context) {
        super(context);
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#afterCss(java.util.List,
     *      com.tf.cvcalc.filter.html.read.HtmlReadCss)
     */
    protected void afterCss(List attrs, HtmlReadCss css) {
        HtmlCellFontState fontState = context.getCellFontState();
        // "Monospaced" is a Java logical font name mapped to a fixed-width font. It is set
        // unconditionally, replacing any font name set earlier.
        fontState.setName("Monospaced");
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "kbd";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return (tagHandler.getType() == 2);
    }
}
