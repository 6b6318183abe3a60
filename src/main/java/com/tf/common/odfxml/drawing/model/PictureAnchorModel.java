/*
 * Works out where a picture frame is placed and how large it is from the inherited style fields,
 * and writes that through either an anchored or an inline handler. writeAnchor takes the position
 * and size either from the offsets or from the distances marked by rotation -1. When a transform
 * exists and posX is 0, it shifts the position for the rotation. Non-inline frames then get their
 * reference frames, offsets, extent, effect extent, wrap and non-visual properties before
 * applyToShape. Inline frames get only size, effect extent and non-visual properties before
 * bindShapeContext.
 */
package com.tf.common.odfxml.drawing.model;

import com.tf.common.odfxml.drawing.DrawingTagHandler;
import com.tf.common.odfxml.drawing.im.stub.OdfDrawingMLAnchorHandler;
import com.tf.common.odfxml.drawing.im.stub.OdfInlineHandler;
import com.tf.common.odfxml.drawing.im.stub.PictureStyleBuilder;
import com.tf.common.odfxml.drawing.im.stub.TextBodyWriter;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import java.util.HashMap;

public final class PictureAnchorModel extends OdfDrawingStyle 
{
  public DrawingTagHandler drawingContext = null;
  private OdfDrawingMLAnchorHandler anchorWriter = null; 
  private OdfInlineHandler inlineWriter = null; 
  public PictureStyleBuilder shapeWriter = null;
   
  public DrawingMLImportContext importContext = null;
  
  public HashMap contextMap = new HashMap();
  public HashMap relationMap = new HashMap();
  
  public TextBodyWriter textWriter = null;
  
  public PictureAnchorModel(DrawingTagHandler drawingContext, DrawingMLImportContext im) {
    this.drawingContext = drawingContext;
    this.importContext = im;
    this.textWriter = new TextBodyWriter(this.importContext);
  }

  public final void writeAnchor() {
    int posX;
    int posY;
    int sizeCX;
    int sizeCY;
    // A rotation of -1 marks a frame placed by distances: distanceTop and distanceBottom give the
    // position, and the height is the absolute difference distanceRight - distanceBottom. In that
    // case the width is 0 and hidden is set, while otherwise the offsets give the position and
    // rotation and cropLeft give width and height.
    if (rotation == -1)
    {
      posX  = this.distanceTop;
      posY = this.distanceBottom;
      int yBottom = this.distanceRight - this.distanceBottom;
      sizeCY = yBottom < 0 ? yBottom * -1 : yBottom;

      hidden = true;
      sizeCX = 0;
    }
    else
    {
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
    	// rot -5400000 gives 90, and rot 5400000 gives -90, which the next branch turns into 270.
    	int rotationAngle = this.transform.rot / -60000;
    	
        if (rotationAngle < 0)
        {
            rotationAngle = 360 + rotationAngle;
            // The transform origin is rotated about a centre shifted by half of sizeCY in x and
            // half of sizeCX in y, and in this branch the position changes only at 270 degrees.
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
    
    // positionType 1 sets the vertical offset to 0, whatever the rotation step produced.
    if (this.positionType == 1) {
    	posY = 0;
    }
    
    String shapeType = getPositionType();
    if (shapeType != "inline") //Check position type and write anchored or inline shape model
    {
      anchorWriter = new OdfDrawingMLAnchorHandler(this.importContext, drawingContext); 
      anchorWriter.applyAnchorAttributes(null, null, null, null, "0", lineStyle, Integer.toString(borderWidth), "0", "1", null, "1");
      OdfDrawingMLAnchorHandler.parsePoint("0", "0");
      // positionType 3 measures both offsets from the page, and any other value uses the column
      // horizontally and the paragraph vertically.
      if (this.positionType == 3) {
    	  anchorWriter.setHorizontalRelFrom("page");
      } else {
    	  anchorWriter.setHorizontalRelFrom("column");
      }
      anchorWriter.setHorizontalOffset(Integer.toString(posX));
      // description must be non-null here, since equals is called on it, and an alignment is
      // written only when horizontalAlign is 1 outside a table cell.
      if (!description.equals("table-cell")) {
    	  if (horizontalAlign == 1) {
        	  anchorWriter.setHorizontalAlign(getHorizontalAlign());
          }
      }
      
      if (this.positionType == 3) {
    	  anchorWriter.setVerticalRelFrom("page");
      }
      else {
    	  anchorWriter.setVerticalRelFrom("paragraph");
      }
      anchorWriter.setVerticalOffset(Integer.toString(posY));
      anchorWriter.setExtentSize(Integer.toString(sizeCX), Integer.toString(sizeCY));
      anchorWriter.setEffectExtent("9525","9525","9525","9525");
      
      // Only table-cell frames get wrapNone, and text-box or any other description uses
      // getWrapType() and getWrapSide().
      if (description.equals("text-box")) {
    	  anchorWriter.setWrapType(getWrapType(), getWrapSide());
      }
      else {
    	  if (description.equals("table-cell")) {
        	  anchorWriter.setWrapType("wrapNone", null);
          } else {
        	  anchorWriter.setWrapType(getWrapType(), getWrapSide());
          }        	  
      }
      
      
        
      anchorWriter.setNonVisualProps(lineStyle, "ShapeProperty", null, "0");
      anchorWriter.applyToShape();
    }
    else
    {
      // Inline frames get size, effect extent and non-visual properties only, with no position.
      inlineWriter = new OdfInlineHandler(this.importContext, this.drawingContext);
      inlineWriter.setSize(Integer.toString(sizeCX), Integer.toString(sizeCY));
      inlineWriter.setEffectExtent("9525","9525","9525","9525");
      OdfInlineHandler.setNonVisualProps(lineStyle, "ShapeProperty", null, "0");
      inlineWriter.bindShapeContext();
    }
  }
}
