/*
 * Builds the inline drawing model for one imported shape and fills it from tag values. The
 * constructor creates an OdfDrawingMLImportCTInline over the drawing tag handler. setSize and
 * setEffectExtent parse DrawingML coordinate strings and write the results into that inline's
 * bounds, its shape or its shape context. bindShapeContext then hands the inline's shape context
 * to the drawing handler and to the style on top of its shape stack. setNonVisualProps is static
 * and builds a docPr model from its arguments alone.
 */
package com.tf.common.odfxml.drawing.im.stub;

import com.tf.common.odfxml.drawing.DrawingTagHandler;
import com.tf.common.odfxml.drawing.im.context.ShapeContext;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTEffectExtent;
import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLImportCTInline;
import com.tf.common.odfxml.drawing.model.OdfDrawingStyle;
import com.tf.common.util.MathUtils;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.awt.Rectangle;

public final class OdfInlineHandler {
    
    private DrawingTagHandler odfDrawing = null;
    private DrawingMLImportContext importContext = null;
    
    private OdfDrawingMLImportCTInline inline = null;
    
    /**
     * The inline is created once per handler over the same drawing handler, so every later call on
     * this object edits that one inline.
     */
    public OdfInlineHandler(DrawingMLImportContext importContext, DrawingTagHandler odfDrawing) {
        this.importContext = importContext;
        this.odfDrawing = odfDrawing;
        
        this.inline = new OdfDrawingMLImportCTInline(this.odfDrawing);
    }

    /**
     * Sizes tag.
     */
    public final void setSize(String width, String height) {
        //get model
        DrawingMLCTPositiveSize2D size = new DrawingMLCTPositiveSize2D();
        // Either dimension may be absent, and a null string leaves the matching size field unset.
        // The width is converted with MathUtils.convertUnit(9, cx, 0) and narrowed to int, while
        // the height is written only when the model reports a non-null cy.
        if(width != null){
            size.cx = DrawingMLSTPositiveCoordinate.parse(width);
        }
        if(height != null){
            size.cy = DrawingMLSTPositiveCoordinate.parse(height);
        }
        
        // Bounds are reused across calls: existing bounds win, then the shape context's own
        // rectangular bounds, and a fresh RectangularBounds is made only when both are null. A
        // second setSize call therefore edits the same object.
        if (this.inline.bounds == null) {
            this.inline.bounds = this.inline.shapeContext.asRectangularBounds();
        }
        
        //apply to context
        if (this.inline.bounds == null) {
            this.inline.bounds = new RectangularBounds();
        }
        //width
        this.inline.bounds.setWidth((int)MathUtils.convertUnit(9, size.getCx().value.longValue(), 0));
        //height
        if(size.getCy()!=null){
            this.inline.bounds.setHeight((int)MathUtils.convertUnit(9, size.getCy().value.longValue(), 0));
        }
        
        //set bound on shape
        if (this.inline.shape != null) {
            // A shape that already exists gets the bounds directly; otherwise they are kept in the
            // shape context's settings.
            this.inline.shape.setBounds(this.inline.bounds);
        } else {
            this.inline.shapeContext.shapeSettings = this.inline.bounds;
        }
    }
    
    public final void setEffectExtent(
            String left,
            String top,
            String right,
            String bottom)
    {
        //get model
        OdfDrawingMLImportCTEffectExtent effectExtent = new OdfDrawingMLImportCTEffectExtent();
        // All four strings are parsed with no null check, so each edge must be given. The
        // Rectangle below is a plain four-value holder: left, top, right and bottom land in its x,
        // y, width and height slots, each narrowed to int.
        effectExtent.l = DrawingMLSTCoordinate.parse(left);
        effectExtent.t = DrawingMLSTCoordinate.parse(top);
        effectExtent.r = DrawingMLSTCoordinate.parse(right);
        effectExtent.b = DrawingMLSTCoordinate.parse(bottom);
        
        //apply to context
        this.inline.shapeContext.extraFormat.setEffectExtent(
                new Rectangle(
                   effectExtent.l.value.intValue(),
                   effectExtent.t.value.intValue(),
                   effectExtent.r.value.intValue(),
                   effectExtent.b.value.intValue()
                ));
    }
    
    /**
     * docPr tag.
     */
    public static void setNonVisualProps(
            String id,
            String name,
            String description,
            String hidden)
    {
        //get model
        DrawingMLCTNonVisualDrawingProps docPr = new DrawingMLCTNonVisualDrawingProps();
        if(id != null){
            docPr.id = DrawingMLSTDrawingElementId.parse(id);
        }
        
        docPr.name = name;
        
        // Only "1" or "true" count as hidden; any other text, such as "TRUE" or "0", gives false.
        // The argument must be non-null because equals is called on it.
        docPr.hidden = hidden.equals("1") ? true : hidden.equals("true") ? true : false;
    }
    
    /**
     * Binds the inline's shape context to the drawing handler and to its current style.
     */
    public final void bindShapeContext() {
        ShapeContext shapeContext = this.inline.shapeContext;
        
        // Both targets get the same ShapeContext instance, so a write made through either the
        // handler or the style is seen by the other. The top of shapeStack must be an
        // OdfDrawingStyle, or the cast throws ClassCastException.
        this.odfDrawing.importContext = shapeContext;
        ((OdfDrawingStyle) this.odfDrawing.shapeStack.peek()).shapeContext = shapeContext;
    }
}
