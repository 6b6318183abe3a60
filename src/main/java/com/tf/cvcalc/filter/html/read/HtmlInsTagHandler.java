/*
 * Handles <ins> with the default tag behavior. It only supplies its tag name and accepts every
 * handler as content, so any markup inside the inserted text is kept nested under it.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * This handles &lt;ins&gt; tag.
 */
public class HtmlInsTagHandler extends HtmlDefaultTagHandler {

    /**
     * Constructor.
     */
    public HtmlInsTagHandler(HtmlReadContext context) {
        super(context);
    }

    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "ins";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return true;
    }
}
