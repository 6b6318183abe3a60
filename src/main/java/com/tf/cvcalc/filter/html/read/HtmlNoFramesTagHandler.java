/*
 * Handles the noframes tag with default handling and does not allow a nested noframes.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * <!ELEMENT NOFRAMES - - (BODY) -- alternate content container for non frame-based rendering -->
 * <!ATTLIST NOFRAMES %attrs; -- %coreattrs, %i18n, %events --> 
 */
public class HtmlNoFramesTagHandler extends HtmlDefaultTagHandler {
    
    /**
     * @param context - HtmlReadContext
     */
    public HtmlNoFramesTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "noframes";
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        // Every child handler is accepted except another noframes, so a second noframes start
        // cannot nest inside the first.
        return childTagHandler.getTagName() != "noframes";
    }
}
