/*
 * Handler for em that sets italic on the cell font and accepts only handlers of type 2 as
 * children.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlEmTagHandler extends HtmlInlineTagHandler {
    public HtmlEmTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    @Override
    protected void afterCss(List attrList, HtmlReadCss css) {
        // Runs from css after the style is applied, so italic is set last.
        context.getCellFontState().setItalic(true);
    }

    @Override
    public String getTagName() {
        return "em";
    }

    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return tagHandler.getType() == 2;
    }
}
