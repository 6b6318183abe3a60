/*
 * Reads meta tags to set context.readType, which other handlers such as the link handler check.
 * The tag is single, is not treated as CSS and contains nothing. Only the name attribute, and for
 * one name the content attribute, are inspected.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

/**
 * The Meta informations tag handler.
 * 
 */
public class HtmlMetaTagHandler extends HtmlDefaultTagHandler {
    
    /**
     * Constructor
     * @param context html read context
     */
    public HtmlMetaTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isCss() {
        return false;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "meta";
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isSingle() {
        return true;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        return false;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void afterCss(List tagProperties, HtmlReadCss style) {
        
        String name = HtmlReadUtil.getAttrValue(tagProperties, "name"); //$NON-NLS-1$
        if (name != null) {
            
            // The frameset name sets readType to 2 whatever its earlier value; the name comparison
            // ignores case.
            if (name.equalsIgnoreCase("Excel Workbook Frameset")) {//$NON-NLS-1$
                context.readType = 2;
                
            } else if (name.equalsIgnoreCase("ProgId") && context.readType != 2) {//$NON-NLS-1$
                
                // ProgId applies only while readType is not 2, so after a frameset meta a later
                // sheet ProgId cannot change readType to 1. The content must match the sheet
                // value, ignoring case, and a missing content attribute changes nothing.
                String content = HtmlReadUtil.getAttrValue(tagProperties, "content"); //$NON-NLS-1$
                if (content != null && content.equalsIgnoreCase("Excel.Sheet")) { //$NON-NLS-1$
                    context.readType = 1;
                }
            }
        }
    }
}
