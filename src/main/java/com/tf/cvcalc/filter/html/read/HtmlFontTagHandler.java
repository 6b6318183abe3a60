/*
 * Inline handler for font that, after CSS, applies the color, size and face attributes to the
 * context's cell font state as CSS-style declarations. The size is first turned from an HTML font
 * level into a size string.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public class HtmlFontTagHandler extends HtmlInlineTagHandler {

    public HtmlFontTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "font";
    }

    @Override
    protected void afterCss(List attrList, HtmlReadCss css) {
    
        // color
        String colorValue = HtmlReadUtil.getAttrValue(attrList, "color");
        if (colorValue != null) {
            context.getCellFontState().apply("color:", colorValue);
        }
        
        // font size
        String sizeValue = update(HtmlReadUtil.getAttrValue(attrList, "size"));
        if (sizeValue != null) {
            context.getCellFontState().apply("font-size:", sizeValue);
        }
        
        // font family
        String familyValue = HtmlReadUtil.getAttrValue(attrList, "face");
        if (familyValue != null) {
            context.getCellFontState().apply("font-family:", familyValue);
        }
    }

    /**
     * Examples with baseFontLevel 3: "+2" gives level 5, "-1" gives 2, "4" gives 4. Null input
     * returns null, and so does unparsable text such as "big", whose exception is caught and
     * printed; either way no font-size is applied.
     */
    private String update(String value) {
        int ival = 0;
        int mode = 1;
        String size = null;
        try {
            if (value != null) {
                if (value.startsWith("+")) {
                    ival = Integer.parseInt(value.substring(1));
                } else if (value.startsWith("-")) {
                    mode = -1;
                    ival = Integer.parseInt(value.substring(1));
                } else {
                    mode = 0;
                }
                
                int level;
                if (mode == 0) {
                    level = Integer.parseInt(value);
                } else {
                    // relative size against the base font level
                    int baseFontLevel = context.baseFontLevel;
                    level = mode > 0 ? ival + baseFontLevel : baseFontLevel - ival;
                }
                size = HtmlReadUtil.getSizeByFontLevel(level);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler handler) {
        // Only children whose getType() returns 2 are accepted.
        return handler.getType() == 2;
    }
}
