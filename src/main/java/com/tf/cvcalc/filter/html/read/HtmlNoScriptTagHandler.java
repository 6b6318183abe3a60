/*
 * Handles noscript as a block tag that accepts only handlers of type 1 inside it.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * <!ELEMENT NOSCRIPT - - (%flow;)* -- alternate content container for non script-based rendering -->
 * <!ATTLIST NOSCRIPT %attrs; -- %coreattrs, %i18n, %events -->
 * Very tricky, any scripts are not handled.
 */
public class HtmlNoScriptTagHandler extends HtmlBlockTagHandler {
    
    public HtmlNoScriptTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "noscript";
    }
    
    /** {@inheritDoc} */
    @Override
    public void endTag(String lowername) {
        // Only closeTag runs on the end tag; the block handler's own endTag is not called.
        closeTag();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        return childTagHandler.getType() == 1;
    }
}
