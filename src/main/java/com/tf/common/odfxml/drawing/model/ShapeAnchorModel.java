/*
 * Writes both where an AutoShape is anchored and what its shape properties are, using the style
 * fields inherited from OdfDrawingStyle. writeAnchor takes the position and size from the offsets
 * or, when rotation is -1, from the distance fields, and shifts the position for a transform
 * rotation when posX is 0. It then maps pairs of style codes to horizontal and vertical reference
 * frames and writes an anchored or inline placement. writeShape builds fill, line, shadow and path
 * settings through a new PictureStyleBuilder and applies the result to the AutoShape on top of
 * drawingContext.shapes. It also adds the builder's format contexts to the handler's lists. hidden
 * and the extent fields link the two methods, so a writeShape on the same object reflects what
 * writeAnchor set.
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

public final class ShapeAnchorModel extends OdfDrawingStyle 
{
  private DrawingTagHandler drawingContext = null;
  private OdfDrawingMLAnchorHandler anchorWriter = null; 
  private OdfInlineHandler inlineWriter = null; 
  private PictureStyleBuilder shapeWriter = null;
  
  private DrawingMLImportContext importContext = null;
  
  public HashMap contextMap = new HashMap();
  public HashMap relationMap = new HashMap();
  
  public ShapeAnchorModel(DrawingTagHandler drawingContext, DrawingMLImportContext im) {
    this.drawingContext = drawingContext;
    this.importContext = im;
  }

  public final void writeAnchor() {
    int posX;
    int posY;
    int sizeCX;
    int sizeCY;
    // rotation -1 marks a frame placed by distances: the position comes from distanceTop and
    // distanceBottom, the width is |distanceLeft - distanceTop| and the height is |distanceRight -
    // distanceBottom|. hidden is also set, so a later writeShape on this object calls setNoFill.
    // Example: left 500, top 100, right 900 and bottom 300 give width 400 and height 600.
    if (rotation == -1)
    {
      posX  = this.distanceTop;
      posY = this.distanceBottom;
      int xLeft = this.distanceLeft - this.distanceTop;
      sizeCX = xLeft < 0 ? xLeft * -1 : xLeft;
      int yBottom = this.distanceRight - this.distanceBottom;
      sizeCY = yBottom < 0 ? yBottom * -1 : yBottom;
      hidden = true;
    }
    else
    {
    	// Otherwise the offsets give the position, and rotation and cropLeft give the width and
    	// height that writeShape also uses as its extent.
    	posX = this.offsetX;
    	posY = this.offsetY;
    	sizeCX = this.rotation;
    	sizeCY = this.cropLeft;
    }
    
    // Compensate the anchor position for the rotation of the frame
    if (this.transform != null && posX == 0)
    {
        double offX = 0, offY = 0;
    	// Integer division turns the transform rotation into whole degrees with the sign flipped:
    	// rot -5400000 gives 90, and rot 5400000 gives -90, which becomes 270 below.
    	int rotationAngle = this.transform.rot / -60000;

        if (rotationAngle < 0) {
            rotationAngle = 360 + rotationAngle;
            // The transform origin is rotated about a centre shifted by half of sizeCY in x and
            // half of sizeCX in y, and among negative angles only 270 changes the position.
            int rotCenterX = this.transform.x + sizeCY/2;
            int rotCenterY = this.transform.y + sizeCX/2;
            offX = (this.transform.x - rotCenterX)*Math.cos(rotationAngle* Math.PI/180) - (this.transform.y - rotCenterY)*Math.sin(rotationAngle* Math.PI/180) + rotCenterX;
            offY = rotCenterY + ((this.transform.x - rotCenterX)*Math.sin(rotationAngle* Math.PI/180) + (this.transform.y - rotCenterY)*Math.cos(rotationAngle* Math.PI/180));
            if (rotationAngle == 270) {
                posX = (int)offX + this.sizeWidth - this.transform.x;
                posY = (int)offY + this.sizeHeight - this.transform.y - sizeCX/2;
            }
        }
        else {
            // At 0 degrees cos is 1 and sin is 0, so offX equals transform.x and posX becomes
            // transform.x + sizeWidth - sizeCX/2, while 90 degrees has its own correction.
            int rotCenterX = this.transform.x + sizeCY/2;
            int rotCenterY = this.transform.y + sizeCX/2;
            offX = (this.transform.x - rotCenterX)*Math.cos(rotationAngle* Math.PI/180) - (this.transform.y - rotCenterY)*Math.sin(rotationAngle* Math.PI/180) + rotCenterX;
            offY = (this.transform.x - rotCenterX)*Math.sin(rotationAngle* Math.PI/180) + (this.transform.y - rotCenterY)*Math.cos(rotationAngle* Math.PI/180) + rotCenterY;
            if (rotationAngle == 90) {
                posX = (int)offX + this.sizeWidth - this.transform.x - sizeCX/2;
                posY = (int)offY + this.sizeHeight - this.transform.y;
            }
            else {
                posX = (int)offX + this.sizeWidth - sizeCX/2;
                posY = (int)offY + this.sizeHeight - sizeCY/2;
            }            
        }
    }
    
    String shapeType = getPositionType();
    if (shapeType != "inline") //Check position type and write anchored or inline shape model
    {
      anchorWriter = new OdfDrawingMLAnchorHandler(this.importContext, drawingContext); 
      anchorWriter.applyAnchorAttributes(null, null, null, null, "0", lineStyle, Integer.toString(borderWidth), "0", "1", null, "1");
      OdfDrawingMLAnchorHandler.parsePoint("0", "0");
      // The horizontal offset is written before the reference frame is chosen from the
      // horizontalAlign and spacing pair below.
      anchorWriter.setHorizontalOffset(Integer.toString(posX));
      // Pairs (3,8), (2,9), (1,10) and (3,1) use the column with no explicit alignment. (0,11) and
      // (0,3) use the page and are right-aligned outside table cells, and (3,2) and (3,0) use the
      // page with wrapNone. Example: horizontalAlign 0 with spacing 3 gives page and right.
      if (horizontalAlign == 3 && spacing == 8)
        anchorWriter.setHorizontalRelFrom("column");
      else if(horizontalAlign == 2 && spacing == 9)
        anchorWriter.setHorizontalRelFrom("column");
      else if(horizontalAlign == 1 && spacing == 10)
        anchorWriter.setHorizontalRelFrom("column");
      else if(horizontalAlign == 0 && spacing == 11)
      {
        anchorWriter.setHorizontalRelFrom("page");
        if (!description.equals("table-cell")) {
        	anchorWriter.setHorizontalAlign("right");
        }
      }
      else if(horizontalAlign == 0 && spacing == 3)
      {
        anchorWriter.setHorizontalRelFrom("page");
        if (!description.equals("table-cell")) {
        	anchorWriter.setHorizontalAlign("right");
        }
      }
      
      else if(horizontalAlign == 3 && spacing == 2)
      {
        anchorWriter.setHorizontalRelFrom("page");
        // This wrapNone is followed by the setWrapType call further down, which runs for every
        // anchored shape.
        anchorWriter.setWrapType("wrapNone", null);
      }
      else if(horizontalAlign == 3 && spacing == 0)
      {
        anchorWriter.setHorizontalRelFrom("page");
        anchorWriter.setWrapType("wrapNone", null);
      }
      else if(horizontalAlign == 3 && spacing == 1)
      {
        anchorWriter.setHorizontalRelFrom("column");
      }
      
      else
      {
        // Any other pair falls back to the column, with the alignment from getHorizontalAlign()
        // unless the frame sits in a table cell.
        anchorWriter.setHorizontalRelFrom("column");
        if (!description.equals("table-cell")) {
        	anchorWriter.setHorizontalAlign(getHorizontalAlign());
        }
      }
      
      anchorWriter.setVerticalOffset(Integer.toString(posY));
      // Only the relativeHeight and lineCap pairs (2,0) and (1,1) measure from the page, and the
      // three explicit paragraph cases give the same result as the default. Example:
      // relativeHeight 2 with lineCap 4 falls through to the paragraph.
      if(relativeHeight == 3 && lineCap == 4)
        anchorWriter.setVerticalRelFrom("paragraph");
      else if(relativeHeight == 0 && lineCap == 4)
        anchorWriter.setVerticalRelFrom("paragraph");
      else if(relativeHeight == 3 && lineCap == 5)
        anchorWriter.setVerticalRelFrom("paragraph");
      else if(relativeHeight == 2 && lineCap == 0)
        anchorWriter.setVerticalRelFrom("page");
      else if(relativeHeight == 1 && lineCap == 1)
        anchorWriter.setVerticalRelFrom("page");
      else
        anchorWriter.setVerticalRelFrom("paragraph");
      anchorWriter.setExtentSize(Integer.toString(sizeCX), Integer.toString(sizeCY));
      anchorWriter.setEffectExtent("9525","9525","9525","9525");
      
      // description must be non-null here, since equals is called on it, and table cells get
      // wrapNone.
      if (description.equals("table-cell")) {
    	  anchorWriter.setWrapType("wrapNone", null);
      }
      else {
    	  anchorWriter.setWrapType(getWrapType(), getWrapSide()); 
      }
      
      anchorWriter.setNonVisualProps(lineStyle, "ShapeProperty", null, "0");
      anchorWriter.applyToShape();
    }
    else
    {
      // Inline shapes get size, effect extent and non-visual properties only, with no position or
      // wrap.
      inlineWriter = new OdfInlineHandler(this.importContext, this.drawingContext);
      inlineWriter.setSize(Integer.toString(sizeCX), Integer.toString(sizeCY));
      inlineWriter.setEffectExtent("9525","9525","9525","9525");
      OdfInlineHandler.setNonVisualProps(lineStyle, "ShapeProperty", null, "0");
      inlineWriter.bindShapeContext();
    }

  }
  
  /**
   * Must run once the target AutoShape is on top of drawingContext.shapes, and after writeAnchor
   * if its hidden flag should turn the fill off.
   */
  public final void writeShape() {

    shapeWriter = new PictureStyleBuilder(this.importContext);

    if (this.transform != null) {
    	shapeWriter.beginTransform(Integer.toString(this.transform.rot), null, null);
    } else {
    	shapeWriter.beginTransform(null, null, null); 
    }			
    
    shapeWriter.setOffsetOrExtent("off", "0", "0");
    // The extent takes rotation as width and cropLeft as height, the same pair writeAnchor uses as
    // size outside the -1 case.
    shapeWriter.setOffsetOrExtent("ext", Integer.toString(rotation), Integer.toString(cropLeft));
    
    shapeWriter.setDepth(lineWidthCode);

    // setNoFill comes first, so a fill kind chosen below is still set after it.
    if (hidden == true) {
    	shapeWriter.setNoFill();
    }
    	
    // anchorDepth picks at most one fill kind: 4 solid with a default colour when name is null, 2
    // gradient, 1 bitmap and 3 pattern, while other values set no fill.
    if (anchorDepth == 4) {
    	if (name != null) {
    		shapeWriter.setFillColor(name); 
    	} else {
    		shapeWriter.setFillColor("#99CCFF");
    	}
    	shapeWriter.setFillAlpha(Integer.toString(getAlphaValue()));
    } else if (anchorDepth == 2) {
    	shapeWriter.setGradientFlip("none", "1");
    	shapeWriter.beginGradientStops();

    	// blur picks the stop layout on a 0 to 100000 scale: 0 runs shadowColor to pattern, 1 runs
    	// pattern, shadowColor at 50000, then pattern, and 2 to 5 give a shape-path gradient with
    	// equal 50000 insets. Other blur values add no stops, but the linear angle is still set.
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
    
    	shapeWriter.setGradientLinear(Integer.toString(getRotationAngle()), "1");
    	shapeWriter.endGradientFill();
    } 
    else if (anchorDepth == 1) {
    	shapeWriter.setBlipFill(null);
    	shapeWriter.setBlipEmbed(null, altText);
    	if (columnCount == 1) {
    	}
    } else if(anchorDepth == 3) {
    	String patternTypeName = this.getPatternName();
    	shapeWriter.setPatternFill(patternTypeName);            	
        shapeWriter.setForegroundColor(patternForeground,null);
        // The pattern background is always white, and name, when present, is also set as the fill
        // colour.
        shapeWriter.setBackgroundColor("FFFFFF", null);
        if (name != null) {    		
        	shapeWriter.setFillColor(name); 
        }
    }
    
    // Line width comes from blurRadius and line alpha from getFillAlpha(), and colour, dash and
    // arrow ends are set only for non-null source fields.
    shapeWriter.setLineStyle(Integer.toString(blurRadius), null, null, null);      
    shapeWriter.setLineAlpha(Integer.toString(getFillAlpha()));

    if (dashName != null) {
    	shapeWriter.setLineColor(dashName);
    }
    // A joinType of 0 removes the stroke, even though the line settings above were already given.
    if (joinType == 0) {
    	shapeWriter.setNoStroke();
    }
    if (dashStyleName != null) {
    	int dashTypeName = getDashType();
    	shapeWriter.setDashStyle(dashTypeName);//Dash mapping
    }
    if (arrowSpec != null) {
    	int headTypeName = getStartArrowType();
    	shapeWriter.setHeadEndType(headTypeName);	
    }
    if (tailName != null) {
    	int tailEndType = getEndArrowType();
    	shapeWriter.setTailEndType(tailEndType);
    }
    // Any borderWidthValue other than 1 turns the shadow off, yet the shadow style, colour and
    // alpha are still passed below.
    if (borderWidthValue != 1) {
    	shapeWriter.setNoShadow(true);
    }
    
    shapeWriter.setShadowStyle(null, Integer.toString(getLengthEmu()), Integer.toString(getAngleEmu()), 
    							null, null, null, null, "br", "0");
    if (caption != null) {
    	shapeWriter.setShadowColor(caption);
    }
    shapeWriter.setShadowAlpha(Integer.toString(getEdgeDistance()));
    // Runs after every fill, line and shadow setter above.
    shapeWriter.applyShapeProperties();
    
    // lineWidthCode 0, the same value passed to setDepth, turns on custom geometry: fillColor is
    // used as an SVG path when present, otherwise fontFamily as path data.
    if (lineWidthCode == 0) {
    	if (fillColor != null) {
    		shapeWriter.applySvgPath(fillStyle, fillColor);
    	} else if(fontFamily != null) {
    		shapeWriter.applyPathData(fillStyle, fontFamily);
    	}
    }
    
    PictureShapeContext pic = shapeWriter.pictureContext;
   
    // The fill format context goes into groups only outside a group, while the line and shadow
    // contexts are always added.
    if (!drawingContext.inGroup) {
    	drawingContext.groups.add(pic.fillFormatContext);
    }

    	drawingContext.textBoxes.add(pic.lineFormatContext);
    	
    	drawingContext.pendingStack.add(pic.shadowFormatContext);
    	
    	// The top entry of drawingContext.shapes must be an AutoShape, or this cast throws
    	// ClassCastException.
    	AutoShape shape = (AutoShape) drawingContext.shapes.peek(); 

    	// This local rotation from the picture context hides the inherited field and is copied to
    	// the shape only when non-null.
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
