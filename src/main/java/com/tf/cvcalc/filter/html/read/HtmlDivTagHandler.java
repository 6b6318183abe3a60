/*
 * Block handler for div that accepts any tag as a child, so opening another tag never climbs past
 * a div.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlDivTagHandler extends HtmlBlockTagHandler {
    
    public HtmlDivTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "div";
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return true;
    }
}
