/*
 * Unordered-list handler for dl that accepts only dt and dd children; any other opening tag climbs
 * past the dl.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlDlTagHandler extends HtmlUlTagHandler {
    
    public HtmlDlTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "dl";
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        String tagName = tagHandler.getTagName();
        return  tagName == "dt" || tagName == "dd";
    }
}
