/*
 * Handles <input> as an inline tag. It inherits the inline start and end handling, which calls
 * makeStrun around the tag, and it reports that no tag can be contained inside it.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * This handles &lt;input&gt; tag.
 */
public class HtmlInputTagHandler extends HtmlInlineTagHandler {

    /**
     * Constructor.
     */
    public HtmlInputTagHandler(HtmlReadContext context) {
        super(context);
    }

    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "input";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return false;
    }
}
