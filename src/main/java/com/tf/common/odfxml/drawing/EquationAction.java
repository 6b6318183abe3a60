/*
 * Handles equation tags by doing nothing on start or end, so they are consumed without being
 * logged as unhandled.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;

/**
 * equation 태그는 처리하지 않습니다.
 */
final class EquationAction extends OdfTagAction {
    
    final DrawingTagHandler owner;
    private final DrawingTagHandler handler;
    
    public EquationAction(DrawingTagHandler owner, DrawingTagHandler handler) {
        super(new String[]{});
        this.owner = owner;
        this.handler = handler;       
    }
    
    /**
     * Equation attributes are discarded.
     */
    @Override
    public final void start(String tagName, Attributes attrs) {

    }
             
    @Override
    public final void end(String tagName) {
    	
    }
    
}
