/*
 * Block handler for form that rejects a nested form and accepts type-1 children or script.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlFormTagHandler extends HtmlBlockTagHandler {

    public HtmlFormTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "form";
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler child) {
        return (child.getTagName() != "form") 
                    && (child.getType() == 1 || child.getTagName() == "script");
    }
}
