/*
 * Block handler for fieldset that accepts any child handler as contained.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlFieldSetTagHandler extends HtmlBlockTagHandler {

    public HtmlFieldSetTagHandler(HtmlReadContext context) {
        super(context);
    }
    @Override
    public String getTagName() {
        return "fieldset";
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler child) {
        return true;
    }
}
