/*
 * Handles the menu tag by reusing the ul handler's behavior under the name menu.
 */
package com.tf.cvcalc.filter.html.read;

/**
 * <!ELEMENT MENU - - (LI)+ -- menu list --> 
 * <!ATTLIST MENU %attrs; -- %coreattrs, %i18n, %events -->
 * 
 * Acceptable parameter is same to UL.
 */
public class HtmlMenuTagHandler extends HtmlUlTagHandler {

    /**
     * @param context context
     */
    public HtmlMenuTagHandler(HtmlReadContext context) {
        super(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return "menu";
    }

    /** {@inheritDoc} */
    @Override
    public boolean isContainable(IHtmlTagHandler childTagHandler) {
        // Accepts li children and any handler whose type is 2, and refuses the rest.
        return (childTagHandler.getType() == 2 || childTagHandler.getTagName() == "li");
    }
}
