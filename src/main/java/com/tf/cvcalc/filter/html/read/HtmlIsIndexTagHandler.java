/*
 * Handles <isindex> with the default tag behavior. It supplies only its tag name and declares that
 * no other tag can be contained inside it.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * This handles &lt;isindex&gt; tag.
 */
public class HtmlIsIndexTagHandler extends HtmlDefaultTagHandler {

    /**
     * Constructor.
     */
    public HtmlIsIndexTagHandler(HtmlReadContext context) {
        super(context);
    }

    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "isindex";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return false;
    }
}
