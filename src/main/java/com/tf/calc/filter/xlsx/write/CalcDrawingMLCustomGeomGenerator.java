/*
 * A ShapeGeometryConverter whose generateTextRect maps the shape's text box into the shape's 0 to
 * 21600 coordinate space and stores the result as the geometry text rectangle. Each of left, top,
 * right and bottom references a guide that generateCoordConvertGuide builds against "w" or "h".
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.DebugLog;
import com.tf.drawing.AutoShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormulaEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.ShapeGeometryConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import java.awt.Rectangle;


public class CalcDrawingMLCustomGeomGenerator extends ShapeGeometryConverter {
    public CalcDrawingMLCustomGeomGenerator(AutoShape as){
        super(as);
    }

    /**
     * Stores the text box area of the shape as left, top, right and bottom guides,
     * scaled to 21600 relative to the shape bounds.
     */
    @Override
    public void generateTextRect(){
        // The bounds must be a RectConvertible; they are converted to a Rectangle relative to the
        // shape.
        Rectangle shapeRect = ((RectConvertible) shape.getBounds()).toRectangle(shape);
        
        // An absent or zero-sized shape returns early and leaves rect unchanged; this also
        // prevents the division by zero below.
        if (shapeRect == null || shapeRect.width==0 || shapeRect.height==0) return;
        
        Rectangle textBounds = shape.getTextboxRect().getTextRect(shape, new Rectangle(shapeRect.x, shapeRect.y, shapeRect.width, shapeRect.height), false);
        Rectangle textRect = new Rectangle(textBounds.x, textBounds.y, textBounds.width, textBounds.height);
        
        //좌표계가 toplevel기준이므로 교정해 준다
        textRect.x -= shapeRect.x;
        // The text box is given in the same frame as the shape bounds, so subtracting the shape
        // origin makes it relative to the shape.
        textRect.y -= shapeRect.y;
        
        try {
            // Integer arithmetic truncates. For example, a shape at x=100 with width 200 and text
            // at x=150 with width 100 gives a relative x of 50, so l = 50*21600/200 = 5400 and r =
            // 150*21600/200 = 16200.
            int l = textRect.x * 21600 / shapeRect.width;
            int r = (textRect.x + textRect.width) * 21600 / shapeRect.width;
            int t = textRect.y * 21600 / shapeRect.height;
            int b = (textRect.y + textRect.height) * 21600 / shapeRect.height;
            
            // rect is replaced before any guide exists. An exception after this point leaves it
            // only partly filled, and that is logged rather than thrown.
            rect = new DrawingMLCTGeomRect();
            
            DrawingMLFormulaEntry formulaEntry = null;
            DrawingMLSTAdjCoordinate c = null;
            
            formulaEntry = generateCoordConvertGuide("w", l, 21600);
            c = new DrawingMLSTAdjCoordinate();
            c.geomGuideName = formulaEntry.name;
            rect.l = c;
            
            formulaEntry = generateCoordConvertGuide("h", t, 21600);
            c = new DrawingMLSTAdjCoordinate();
            c.geomGuideName = formulaEntry.name;
            rect.t = c;
            
            formulaEntry = generateCoordConvertGuide("w", r, 21600);
            c = new DrawingMLSTAdjCoordinate();
            c.geomGuideName = formulaEntry.name;
            rect.r = c;
            
            formulaEntry = generateCoordConvertGuide("h", b, 21600);
            c = new DrawingMLSTAdjCoordinate();
            c.geomGuideName = formulaEntry.name;
            rect.b = c;
        } catch (Exception e) {
            DebugLog.log (e.getMessage ());
        }
    }
}
