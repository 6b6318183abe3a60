/*
 * Treats the q tag as an inline tag: isContainable accepts a child handler only when its getType()
 * returns 2 and rejects every other type.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlQTagHandler extends HtmlInlineTagHandler{

    public HtmlQTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "q";
    }

    /**
     * Accepts handlers of type 2.
     */
    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        boolean containable = false;
        
        if(tagHandler.getType() == 2){
            containable = true;
        }

        return containable;
    }
    
}
