/*
 * Exposes an MSOColor as a DrawingML sRGB color for export. getHexValue resolves it to a concrete
 * RGB value, and getColorTransforms reports its alpha as a separate transform. setColor must be
 * called before getHexValue, and the shape given to setShape is passed along when the color is
 * resolved.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * DrawingML CTSRgbColor for export model
 * 
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTSRgbColor extends DrawingMLCTSRgbColor {

    /** MSOColor **/
    protected MSOColor color = null;

    /** IShape **/
    protected IShape shape = null;

    /** PictureParts **/
    protected PictureParts context = null;

    /**
     * CTSRgbColor
     */
    public DrawingMLExportCTSRgbColor(PictureParts partContext) {
        super();
        context = partContext;
    }

    /**
     * set shape
     */
    public final void setShape(IShape shape) {
        this.shape = shape;
    }

    /**
     * set color
     */
    public final void setColor(MSOColor color) {
        this.color = color;
    }

    /** transformation **/
    @Override
    public Iterator getColorTransforms() {
        ArrayList transformations = new ArrayList();
        if (color instanceof DrawingMLMSOColor) {
            DrawingMLMSOColor mcolor = (DrawingMLMSOColor)color;
            // Only a DrawingMLMSOColor whose alpha is not 255 produces a transform; any other
            // color, null included, gives an empty iterator. Alpha 128 becomes the parameter 128 /
            // 255.0, about 0.502.
            if (mcolor.getAlpha() != 255) {
                DrawingMLExportEGColorTransform transformation = new DrawingMLExportEGColorTransform(context);
                transformation.type = DrawingMLColorTransformType.of("alpha");
                transformation.parameters = mcolor.getAlpha() / 255.0;
                transformations.add(transformation);
            }
        }

        return transformations.iterator();
    }

    /** The hex color value. **/
    @Override
    public final DrawingMLSTHexBinary3 getHexValue() {
        Color c = color.resolveAwtColor(shape);
        DrawingMLSTHexBinary3 result = new DrawingMLSTHexBinary3();
        // The mask clears the alpha byte of the ARGB int, so 0x80FF0000 is written as 0xFF0000.
        result.setValue(c.getRGB() & 0x00ffffff);
        return result;
    }
}
