/*
 * Inline handler for b that accepts only type-2 handlers as children. After CSS is applied, it
 * sets bold on the current cell font state, whatever the rule contains.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlBTagHandler extends HtmlInlineTagHandler {
    public HtmlBTagHandler(HtmlReadContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public String getTagName() {
        return "b";
    }

    /**
     * {@inheritDoc}
     */
    public boolean isContainable(IHtmlTagHandler tag) {
        return tag.getType() == 2;
    }
    
    /**
     * {@inheritDoc}
     */
    protected void afterCss(final List attributes, final HtmlReadCss rule) {
        final HtmlCellFontState fontState = context.getCellFontState();
        
        fontState.setBold(true);
    }
}
