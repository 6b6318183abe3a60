/*
 * Handles <iframe> with the default tag behavior. It supplies its tag name and accepts every tag
 * handler as content, so nested markup stays inside it.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * This handles &lt;iframe&gt; tag.
 * 
 */
public class HtmlIFrameTagHandler extends HtmlDefaultTagHandler {

    public HtmlIFrameTagHandler(HtmlReadContext context) {
        super(context);
    }


    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return true;
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "iframe";
    }


}
