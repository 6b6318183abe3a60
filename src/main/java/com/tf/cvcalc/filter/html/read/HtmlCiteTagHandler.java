/*
 * Handles the cite tag by setting italic on the context's current font state after CSS is applied;
 * only handlers of type 2 may be nested inside.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlCiteTagHandler extends HtmlInlineTagHandler{

    public HtmlCiteTagHandler(HtmlReadContext context) {
        super(context);
    }

    protected void afterCss(List attrs, HtmlReadCss css){
        context.getCellFontState().setItalic(true);
    }

    public String getTagName() {
        return "cite";
    }
    
    public boolean isContainable(IHtmlTagHandler tagHandler){
        return tagHandler.getType() == 2;
    }
}
