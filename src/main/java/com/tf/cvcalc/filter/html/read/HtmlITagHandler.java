/*
 * Handles <i> as an inline tag, inheriting the inline start and end handling. In the afterCss hook
 * it sets italic in the context's cell font state, whatever the tag's attributes. It only accepts
 * inline handlers as children.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * This handles &lt;i&gt; tag.
 */
public class HtmlITagHandler extends HtmlInlineTagHandler {

    /**
     * Constructor.
     * 
     * @param context an HTML reading context.
     */
    public HtmlITagHandler(HtmlReadContext context){
        super(context);
    }

    
    protected void afterCss(List attrs, HtmlReadCss css) {
        HtmlCellFontState fontState = context.getCellFontState();
       
        fontState.setItalic(true);
    }
    
    /**
     * @see com.tf.cvcalc.filter.html.read.IHtmlTagHandler#getTagName()
     */
    public String getTagName() {
        return "i";
    }

    /**
     * @see com.tf.cvcalc.filter.html.read.HtmlDefaultTagHandler#isContainable(com.tf.cvcalc.filter.html.read.IHtmlTagHandler)
     */
    public boolean isContainable(IHtmlTagHandler tagHandler){
        // Type 2 is the value HtmlInlineTagHandler.getType returns, so only inline tags can be
        // nested.
        return (tagHandler.getType() == 2);
    }
}
