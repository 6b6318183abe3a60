package com.tf.cvcalc.filter.html.read;

/**
 * This handles &lt;legend&gt; tag.
 */
public class HtmlLegendTagHandler extends HtmlDefaultTagHandler {

    /**
     * Constructor.
     * 
     * @param context an HTML reading context.
     */
    public HtmlLegendTagHandler(HtmlReadContext context) {
        super(context);
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "legend";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        // Only inline content, type 2, is allowed inside a legend.
        return (tagHandler.getType() == 2);
    }
}
