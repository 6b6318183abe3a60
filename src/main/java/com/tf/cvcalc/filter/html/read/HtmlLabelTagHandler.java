package com.tf.cvcalc.filter.html.read;

/**
 * This handles &lt;label&gt; tag.
 */
public class HtmlLabelTagHandler extends HtmlInlineTagHandler {

    /**
     * Constructor.
     * 
     * @param context an HTML reading context.
     */
    public HtmlLabelTagHandler(HtmlReadContext context) {
        super(context);
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "label";
    }


    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        // Inline tags may be nested, except another label.
        return ((tagHandler.getType() == 2) && tagHandler.getTagName() != "label");
    }
}
