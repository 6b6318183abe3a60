/*
 * Handles the colgroup tag, which accepts only children whose handler reports the tag name "col".
 */
package com.tf.cvcalc.filter.html.read;

public class HtmlColGroupTagHandler extends HtmlDefaultTagHandler{

    public HtmlColGroupTagHandler(HtmlReadContext context) {
        super(context);
    }

    public String getTagName() {
        return "colgroup";
    }
    
    public boolean isContainable(IHtmlTagHandler tagHandler){
        // == compares references, so this matches only when getTagName returns the same String
        // instance, such as the interned literal "col".
        return tagHandler.getTagName() == "col";
    }
}
