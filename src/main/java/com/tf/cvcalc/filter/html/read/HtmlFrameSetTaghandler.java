/*
 * Handler for frameset that accepts only frame, frameset and noframes children, matched by tag
 * name.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlFrameSetTaghandler extends HtmlDefaultTagHandler {
    
    public HtmlFrameSetTaghandler(HtmlReadContext context) {
        super(context);
    }
    
    @Override
    public String getTagName() {
        return "frameset";
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler child) {
        return (child.getTagName() == "frame") || (child.getTagName() == "frameset") || (child.getTagName() == "noframes");
    }
}
