/*
 * Handles option with default handling and allows no child tags.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * <!ELEMENT OPTION - O (#PCDATA) -- selectable choice -->
 * <!ATTLIST OPTION
 *   %attrs;                           -- %coreattrs, %i18n, %events --
 *   selected    (selected)     #IMPLIED
 *   disabled    (disabled)     #IMPLIED  -- unavailable in this context --
 *   label       %Text;         #IMPLIED  -- for use in hierarchical menus --
 *   value       CDATA          #IMPLIED  -- defaults to element content --
 *   >
 */
public class HtmlOptionTagHandler extends HtmlDefaultTagHandler {

	/**
	 * Constructor.
	 * @param context - HtmlReadContext
	 */
	public HtmlOptionTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "option";
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        // Refuses every child handler, so no tag, not even another option, is accepted inside an
        // option.
        return false;
    }
	    
}
