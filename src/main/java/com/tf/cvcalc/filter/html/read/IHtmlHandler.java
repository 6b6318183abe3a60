/*
 * Callbacks an HTML reader fires for text, comments, annotations, start tags with attribute lists
 * and end tags, all sharing one read context.
 */
package com.tf.cvcalc.filter.html.read;

import java.util.List;

public interface IHtmlHandler {
    public void handleContent(String content);
    
    public void handleComment(String content);
    
    public void handleAnnotation(String content);
    
    public void startTag(String name, List attributes);
    
    public void endTag(String name);

    public HtmlReadContext getContext();
}
