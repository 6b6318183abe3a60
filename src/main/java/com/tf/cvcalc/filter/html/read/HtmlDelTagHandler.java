/*
 * Handler for del that accepts any tag as a child and adds nothing beyond the default handling.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlDelTagHandler extends HtmlDefaultTagHandler {
    
    public HtmlDelTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "del";
    }

    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return true;
    }
}
