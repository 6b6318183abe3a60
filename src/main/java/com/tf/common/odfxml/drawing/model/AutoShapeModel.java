/*
 * Turns the style fields inherited from OdfDrawingStyle into calls on a new PictureStyleBuilder,
 * then copies the result onto the AutoShape passed in. writeShape sets the transform and extent,
 * picks one fill kind, then sets line, arrow and shadow values and applies them. For lineWidthCode
 * 0 it can also apply a custom path. It then hands the builder's fill, line and shadow format
 * contexts to lists on the shared DrawingTagHandler, and applies rotation, the picture context and
 * bounds to the shape.
 */
package com.tf.common.odfxml.drawing.model;

import com.tf.common.odfxml.drawing.DrawingTagHandler;
import com.tf.common.odfxml.drawing.im.stub.OdfDrawingMLAnchorHandler;
import com.tf.common.odfxml.drawing.im.stub.OdfInlineHandler;
import com.tf.common.odfxml.drawing.im.stub.PictureStyleBuilder;
import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import java.util.HashMap;

public final class AutoShapeModel extends OdfDrawingStyle 
{
  private DrawingTagHandler drawingContext = null;
  private OdfDrawingMLAnchorHandler anchorWriter = null; 
  private OdfInlineHandler inlineWriter = null; 
  private PictureStyleBuilder shapeWriter = null;
  
  private DrawingMLImportContext importContext = null;
  
  public HashMap contextMap = new HashMap();
  public HashMap relationMap = new HashMap();
  
  public AutoShapeModel(DrawingTagHandler drawingContext, DrawingMLImportContext im) {
    this.drawingContext = drawingContext;
    this.importContext = im;
  }

  public final void writeShape(AutoShape shape) {

	    // Each call gets a new builder, whose pictureContext is read near the end.
	    shapeWriter = new PictureStyleBuilder(this.importContext);
	   
	    if (this.transform != null) {
	    	shapeWriter.beginTransform(Integer.toString(this.transform.rot), null, null); 
	    } else {
	    	shapeWriter.beginTransform(null, null, null); 
	    }
	    
	    // The offset is fixed at 0,0, and the extent takes rotation as its first value and
	    // cropLeft as its second.
	    shapeWriter.setOffsetOrExtent("off", "0", "0");
	    shapeWriter.setOffsetOrExtent("ext", Integer.toString(rotation), Integer.toString(cropLeft));
	    	
      shapeWriter.setDepth(lineWidthCode);
	    
	    // setNoFill comes first, so a fill kind chosen below is still set after it when
	    // anchorDepth matches one.
	    if (hidden) {
	    	shapeWriter.setNoFill();
	    }
	    
	    // anchorDepth picks at most one fill kind, and any value other than 1 to 4 sets no fill
	    // here.
	    if (anchorDepth == 4) //solid
	    {
	    	if (name != null) {
	    		shapeWriter.setFillColor(name); 
	    	} else {
	    		// A null name falls back to this default fill colour.
	    		shapeWriter.setFillColor("#99CCFF");
	    	}
	    	shapeWriter.setFillAlpha(Integer.toString(this.getAlphaValue()));
	    }
	    else if (anchorDepth == 2) //gradient
	    {
	    	shapeWriter.setGradientFlip("none", "1");
	    	shapeWriter.beginGradientStops();

	    	// blur picks the stop layout on a 0 to 100000 scale: 0 runs shadowColor to pattern, 1
	    	// runs pattern, shadowColor at the midpoint 50000, then pattern, and 2 to 5 give a
	    	// shape-path gradient from pattern to shadowColor with equal 50000 insets. Any other
	    	// blur value adds no stops.
	    	if (blur == 0) {
	        	shapeWriter.addGradientStop("0", shadowColor);
	        	shapeWriter.addGradientStop("100000", pattern);
	        } else if (blur == 1) {
	            shapeWriter.addGradientStop("0", pattern);            	
	            shapeWriter.addGradientStop("50000", shadowColor);
	            shapeWriter.addGradientStop("100000", pattern);
	        } else if (blur == 2 || blur == 3 || blur == 5 || blur == 4) {
	            shapeWriter.addGradientStop("0", pattern);
	        	shapeWriter.addGradientStop("100000", shadowColor);
	            shapeWriter.setGradientPath("shape");
	            shapeWriter.setFillToRect("50000","50000","50000","50000");
	        }		
	    
	    	// The linear angle from getRotationAngle() is set for every blur value, after the
	    	// stops.
	    	shapeWriter.setGradientLinear(Integer.toString(getRotationAngle()), "1");
	    	shapeWriter.endGradientFill();
	    } 
	    else if (anchorDepth == 1) //bitmap
	    {
	    	shapeWriter.setBlipFill(null);
	    	shapeWriter.setBlipEmbed(null, altText);
	    	if (columnCount == 1) {
	    	}
	    }
	    else if (anchorDepth == 3) //pattern
	    {
	    	// The pattern background is always white, and name, when present, is also set as the
	    	// fill colour.
	    	String patternTypeName = this.getPatternName();
	    	shapeWriter.setPatternFill(patternTypeName);            	
            shapeWriter.setForegroundColor(patternForeground,null);
            shapeWriter.setBackgroundColor("FFFFFF", null);
            if (name != null) {    		
            	shapeWriter.setFillColor(name); 
            }
	    }
	    // Line width comes from blurRadius and line alpha from getFillAlpha(), and the line colour
	    // from dashName is set only when it is non-null.
	    shapeWriter.setLineStyle(Integer.toString(blurRadius), null, null, null);
	    shapeWriter.setLineAlpha(Integer.toString(this.getFillAlpha()));

	    if (dashName != null) { //if it has value
	    	shapeWriter.setLineColor(dashName);
	    }
	    if (this.joinType == 0) {
	    	shapeWriter.setNoStroke();
	    }
	    if (dashStyleName != null) { //if it has value
	    	int dashTypeName = getDashType();
	    	shapeWriter.setDashStyle(dashTypeName); //Dash mapping
	    }
	    if (arrowSpec != null) { //if it has value
	    	int headTypeName = getStartArrowType();
	    	shapeWriter.setHeadEndType(headTypeName);	
	    }
	    if (tailName != null) { //if it has value
	    	int tailEndType = getEndArrowType();
	    	shapeWriter.setTailEndType(tailEndType);	
	    }
	    // Any borderWidthValue other than 1 turns the shadow off, yet the shadow style, colour and
	    // alpha are still passed below.
	    if (this.borderWidthValue != 1) {
	    	shapeWriter.setNoShadow(true);    	
	    }
	    shapeWriter.setShadowStyle(null, Integer.toString(getLengthEmu()), Integer.toString(getAngleEmu()), 
	    							null, null, null, null, "br", "0");
	    if (caption != null) { //if it has value
	    	shapeWriter.setShadowColor(caption);		
	    }	    
	    shapeWriter.setShadowAlpha(Integer.toString(getEdgeDistance()));
	    // Runs after every fill, line and shadow setter above.
	    shapeWriter.applyShapeProperties();
	    
	    // lineWidthCode 0, the same value passed to setDepth, turns on custom geometry: fillColor
	    // is used as an SVG path when present, otherwise fontFamily as path data.
	    if (this.lineWidthCode == 0) {
	    	if (this.fillColor != null) {
	    		shapeWriter.applySvgPath(fillStyle, fillColor);
	    	} else if(this.fontFamily != null) {
	    		shapeWriter.applyPathData(fillStyle, fontFamily);
	    	}
	    }
	    
	    PictureShapeContext pic = shapeWriter.pictureContext;
	   
	    // The fill format context goes into groups only outside a group, while the line and shadow
	    // contexts are added to textBoxes and pendingStack in every case.
	    if (!drawingContext.inGroup) {
	    	drawingContext.groups.add(pic.fillFormatContext);
	    }

	    drawingContext.textBoxes.add(pic.lineFormatContext);
	    
	    drawingContext.pendingStack.add(pic.shadowFormatContext);


    	// This local rotation comes from the picture context, hides the inherited field and is
    	// copied to the shape only when non-null.
    	Double rotation = pic.rotation;
    	if (rotation != null){
    		shape.setRotation(rotation.doubleValue());
    	}
    	pic.applyToShape(shape);
    	
    	// The text box rectangle from strokeColor is applied only in the SVG path case.
    	if (lineWidthCode == 0) {
    		if (fillColor != null) {
    			PictureStyleBuilder.applyTextBoxRect(shape, strokeColor);
    		}
    	}
	    
	    // Bounds are set only once shapeStarted is true, and only for an exact AutoShape, not a
	    // subclass.
	    if (drawingContext.shapeStarted){
    		if (shape.getClass() == AutoShape.class) { 
    			shape.setBounds(drawingContext.importContext.shapeSettings);
    			shape.setBounds(shapeContext.shapeSettings);
    		}
    	}
  }
}
