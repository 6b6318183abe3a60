/*
 * Copies the attributes of an enhanced-geometry tag onto the shape model that an enclosing
 * custom-shape action pushed onto the owner's shapeStack. Every attribute is recorded raw in the
 * model's contextMap. Only viewBox, text-areas, type and enhanced-path are mapped to model fields;
 * the others are logged. The end tag does nothing, so the enclosing action still owns popping the
 * model.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.model.ShapeAnchorModel;

import org.xml.sax.Attributes;

/**
 * enhanced-geometry 태그의 속성을 현재 쉐이프에 설정합니다.
 */

final class EnhancedGeometryAction extends OdfTagAction {
    
    final DrawingTagHandler owner;
    private final DrawingTagHandler handler;
    
    public EnhancedGeometryAction(DrawingTagHandler owner, DrawingTagHandler handler) {
        super(new String[]{});
        this.owner = owner;
        this.handler = handler;       
    }
     
    @Override
    public final void start(String tagName, Attributes attrs) {
        // Precondition: the top of shapeStack must be a ShapeAnchorModel, which the enclosing
        // custom-shape or path start pushed; the model is read, not pushed or popped.
        ShapeAnchorModel anchorModel = (ShapeAnchorModel)owner.shapeStack.peek();
        anchorModel.relationMap.put(tagName, tagName);
        
        for (int i = 0; i < attrs.getLength(); i++) {                
            
            String localName = attrs.getLocalName(i);
            String value = attrs.getValue(i);
            
            // Stored before dispatch, so attributes that are only logged below still reach the
            // listener through contextMap.
            anchorModel.contextMap.put(localName, value);
            
            if (localName.equals("viewBox")) {
                // Overwrites any viewBox the enclosing shape tag already stored in fillStyle.
                anchorModel.fillStyle = value;
            } else if (localName.equals("glue-point")) {
                System.err.println("[[Unhandled Drawing Tag(EnhancedGeometryAction 2) : " + localName +"]]");
            } else if(localName.equals("glue-points")) {                
                System.err.println("[[Unhandled Drawing Tag(EnhancedGeometryAction 2) : " + localName +"]]");
            } else if (localName.equals("text-areas")) {
                anchorModel.strokeColor = value;
            } else if (localName.equals("type")) {
                // Replaces the "non-primitive" default that CustomShapeAction sets when it creates
                // the model.
                anchorModel.setLineWidthText(value);
            } else if (localName.equals("enhanced-path")) {
                anchorModel.fillColor = value;
            } else if (localName.equals("mirror-horizontal")) {
                System.err.println("[[Unhandled Drawing Tag(EnhancedGeometryAction 2) : " + localName +"]]");
            } else if (localName.equals("mirror-vertical")) {
                System.err.println("[[Unhandled Drawing Tag(EnhancedGeometryAction 2) : " + localName +"]]");
            } else if (localName.equals("path-stretchpoint-x")) {
                System.err.println("[[Unhandled Drawing Tag(EnhancedGeometryAction 2) : " + localName +"]]");
            } else if (localName.equals("path-stretchpoint-y")) {
                System.err.println("[[Unhandled Drawing Tag(EnhancedGeometryAction 2) : " + localName +"]]");
            } else if (localName.equals("modifiers")) {
                System.err.println("[[Unhandled Drawing Tag(EnhancedGeometryAction 2) : " + localName +"]]");
            } else {
                System.err.println("[[Unhandled Drawing Tag(EnhancedGeometryAction 1) : " + localName +"]]");
            }                  
        }
    }
                
    /**
     * Nothing to undo here, because start added no stack entry of its own.
     */
    @Override
    public final void end(String tagName) {
    	
    }
}
