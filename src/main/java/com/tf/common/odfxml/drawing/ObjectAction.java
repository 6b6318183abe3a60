/*
 * Fills in the frame shape that an enclosing handler left on top of parser.shapeStack, for an
 * embedded-object element. Each attribute is copied into the shape's contextMap and the
 * link-related ones are applied. The shape's anchor is then written and the shape is registered
 * through parser.addShape. The object's media type is looked up in the reader's manifest. Nothing
 * is pushed here and end does nothing, so the enclosing handler keeps ownership of the shape.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.ShapeDecorator;
import com.tf.common.odfxml.drawing.model.PictureAnchorModel;

import org.xml.sax.Attributes;

/**
 * This is an action for the "draw:object" element.
 */

final class ObjectAction extends OdfTagAction {
	final DrawingTagHandler parser;
    private final DrawingTagHandler handler;

    public ObjectAction(DrawingTagHandler parser, DrawingTagHandler handler) {
        super(new String[0]);
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public final void start(String tag, Attributes attr) {
    	// Precondition: the top of the stack must be a PictureAnchorModel, or the cast fails.
    	PictureAnchorModel curShape = (PictureAnchorModel) parser.shapeStack.peek();
    	curShape.title = tag;
    	curShape.setLineWidthText("rectangle");
        if (curShape.visible == true) {
      } else if (curShape.joinType == 0) {
            curShape.joinType = 0;
      }
  
      // The tag is recorded in relationMap as both key and value.
      curShape.relationMap.put(tag, tag);
        
        for (int i = 0, len = attr.getLength(); i < len; i++) {
            String attName = attr.getLocalName(i);
            String attValue = attr.getValue(i);
            curShape.contextMap.put(attName, attValue);
            
            
            if (attName.equals("href")) {
            	// The href becomes a manifest key by removing every "./" and appending "/". For
            	// example, "./Object 1" becomes "Object 1/".
            	String repObj = attValue.replace("./", "");
            	curShape.altText = attValue;
            	repObj = repObj + "/";
            	ShapeDecorator objSDec = handler.odfReader.manifest.getDecorator(repObj);
            	// If the href has no manifest entry, edgeTop keeps whatever value it already had.
            	if (objSDec != null){
            		// charts are embedded as OLE objects, everything else as frames
            		if (objSDec.mediaType.equals("application/vnd.oasis.opendocument.chart") || objSDec.mediaType.equals("application/vnd.oasis.opendocument.chart-template")){
            			curShape.edgeTop = 9;
            		}else {
            			curShape.edgeTop = 1;
            		}
            	}
            } else if (attName.equals("type")) {
            	curShape.setHorizontalFrom(attValue);
            } else if (attName.equals("show")) {
            	curShape.setVerticalFrom(attValue);
            } else if (attName.equals("actuate")) {
            	curShape.setLayoutFlag(attValue);
            } else if (attName.equals("id")) {
            	// An id attribute is only reported, like an unknown one, but with a different tag
            	// in the message.
            	System.err.println("[[Unhandled Drawing Tag(ObjectAction 2) : "+attName+"]]");
            } else {
            	System.err.println("[[Unhandled Drawing Tag(ObjectAction 1) : "+attName+"]]");
            }
        }
        
        // writeAnchor runs after all attributes are applied, so it sees their final values.
        curShape.writeAnchor();
        parser.addShape(curShape.relationMap, curShape.contextMap);
    }
    
    @Override
    public final void end(String tag) {
    }
}
