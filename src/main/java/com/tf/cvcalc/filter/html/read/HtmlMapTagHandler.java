/*
 * Handles the map tag as an inline tag whose content may be handlers of type 1 or area tags.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * <!ELEMENT MAP - - (%block;|AREA)+ -- client-side image map -->
 * <!ATTLIST MAP
 *   %attrs;                           -- %coreattrs, %i18n, %events --
 *   name        CDATA          #REQUIRED -- for reference by usemap --
 *   >
 */
public class HtmlMapTagHandler extends HtmlInlineTagHandler {
    
    /**
     * Constructor.
     * @param context - HtmlReadContext
     */
    public HtmlMapTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "map";
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        // Any other handler is refused, so a tag that is neither type 1 nor area is not nested
        // under map.
        return (childTagHandler.getType() == 1 || childTagHandler.getTagName() == "area");
    }
}
