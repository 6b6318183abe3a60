/*
 * Adjusts the frame shape already on top of parser.shapeStack for a text box element. It copies
 * the element's attributes into contextMap and uses min-height to set the crop values. It then
 * writes the anchor, registers the shape with parser.addShape and opens a text box on
 * parser.listener for the top of parser.shapes. end closes that text box. Neither method pops, so
 * the enclosing frame handler must still own the top entries of both stacks while the box's
 * content is read.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.model.PictureAnchorModel;
import com.tf.common.odfxml.drawing.util.LengthParser;
import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * A handler for text box elements inside the current frame shape.
 */
final class TextBoxAction extends OdfTagAction {
	final DrawingTagHandler parser;
    private final DrawingTagHandler handler;

    public TextBoxAction(DrawingTagHandler parser, DrawingTagHandler handler) {
        super(new String[0]);
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public final void start(String tag, Attributes attr) {
    	// Requires a PictureAnchorModel on top of the stack, or the cast fails.
    	PictureAnchorModel curShape = (PictureAnchorModel) parser.shapeStack.peek();
    	curShape.title = tag;
    	curShape.setLineWidthText("rectangle");
    	curShape.relationMap.put(tag, tag);
        
        for (int i = 0, len = attr.getLength(); i < len; i++) {
            String attName = attr.getLocalName(i);
            String attValue = attr.getValue(i);
            curShape.contextMap.put(attName, attValue);
            
            // id is accepted silently. The other size and corner attributes are only reported.
            if (attName.equals("id")) {
            } else if (attName.equals("min-width")) {
            	System.err.println("[[Unhandled Drawing Tag(TextBoxAction 2) : "+attName+"]]");
            } else if (attName.equals("min-height")) {
	            // cropBottom always becomes the min-height, and cropLeft keeps the larger of the
	            // old cropBottom and the min-height. For example, with an old cropBottom of 800
	            // and a min-height of 500, cropBottom becomes 500 and cropLeft 800. With a
	            // min-height of 900, both become 900.
	            int heightVal = LengthParser.parseLength(attValue);
            	int cropLeftVal = curShape.cropBottom;
	            if (cropLeftVal > heightVal) {
	            	curShape.cropBottom = heightVal;	            			
	            	curShape.cropLeft = cropLeftVal;	            			
	            } else {
	            	curShape.cropBottom = heightVal;	            			
	            	curShape.cropLeft = heightVal;			            	
	            }
            } else if (attName.equals("max-width")) {
            	System.err.println("[[Unhandled Drawing Tag(TextBoxAction 2) : "+attName+"]]");
            } else if (attName.equals("max-height")) {
            	System.err.println("[[Unhandled Drawing Tag(TextBoxAction 2) : "+attName+"]]");
            } else if (attName.equals("corner-radius")) {
            	System.err.println("[[Unhandled Drawing Tag(TextBoxAction 2) : "+attName+"]]");
            } else {
            	System.err.println("[[Unhandled Drawing Tag(TextBoxAction 1) : "+attName+"]]");
            }
        }
        
        curShape.writeAnchor();
        parser.addShape(curShape.relationMap, curShape.contextMap);
        // The text box is opened on the shape that addShape left on top of parser.shapes.
        parser.listener.setTextBoxStart((IShape)parser.shapes.peek(), curShape.relationMap);
    }
    
    @Override
    public final void end(String tag) {
        // This closes the text box on whatever is on top of parser.shapes, which is only the shape
        // opened in start if every child element left that stack balanced.
        parser.listener.setTextBoxEnd((IShape)parser.shapes.peek());
    }
}
