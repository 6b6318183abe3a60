/*
 * Treats dir as an unordered list that accepts li children and handlers of type 2.
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlDirTagHandler extends HtmlUlTagHandler {
    
    public HtmlDirTagHandler(HtmlReadContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "dir";
    }
    
    @Override
    public boolean isContainable(IHtmlTagHandler tagHandler) {
        return tagHandler.getType() == 2 || tagHandler.getTagName() == "li";
    }
}
