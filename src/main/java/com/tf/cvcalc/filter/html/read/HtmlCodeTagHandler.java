/*
 * Handles the code tag by setting the context's current font name to "Monospaced" after CSS is
 * applied; only handlers of type 2 may be nested inside.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlCodeTagHandler extends HtmlInlineTagHandler{

    public HtmlCodeTagHandler(HtmlReadContext context) {
        super(context);
    }

    protected void afterCss(List attrs, HtmlReadCss css){
        context.getCellFontState().setName("Monospaced");
    }

    public String getTagName() {
        return "code";
    }
    
    public boolean isContainable(IHtmlTagHandler tagHandler){
        return tagHandler.getType() == 2;
    }
}
