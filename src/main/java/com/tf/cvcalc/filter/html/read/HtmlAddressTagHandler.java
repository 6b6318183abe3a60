/*
 * Block handler for address that accepts only type-2 handlers as children. After CSS is applied,
 * it marks the current cell font state italic, so text inside the element is read as italic.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * HTML의 &lt;address&gt;를 처리하기 위한 핸들러.
 *
 */
public class HtmlAddressTagHandler extends HtmlBlockTagHandler {
    /**
     * Creates a new instance of HtmlAddressTagHandler
     */
    public HtmlAddressTagHandler(HtmlReadContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public String getTagName() {
        return "address";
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
        
        // Italic is set unconditionally, whatever the CSS rule passed in contains.
        fontState.setItalic(true);
    }
}
