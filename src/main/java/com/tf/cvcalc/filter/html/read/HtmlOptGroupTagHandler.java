/*
 * Handles optgroup with default handling and lets only option tags nest inside it.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * <!ELEMENT OPTGROUP - - (OPTION)+ -- option group --> 
 * <!ATTLIST OPTGROUP
 *   %attrs;                           -- %coreattrs, %i18n, %events --
 *   disabled    (disabled)     #IMPLIED  -- unavailable in this context --
 *   label       %Text;         #REQUIRED -- for use in hierarchical menus --
 *   >
 */
public class HtmlOptGroupTagHandler extends HtmlDefaultTagHandler {

	/**
	 * Constructor.
	 * @param context - HtmlReadContext
	 */
	public HtmlOptGroupTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "optgroup";
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        // Matches the option handler's tag name; all other handlers, including a nested optgroup,
        // are refused.
        return (childTagHandler.getTagName() == "option");
    }
}
