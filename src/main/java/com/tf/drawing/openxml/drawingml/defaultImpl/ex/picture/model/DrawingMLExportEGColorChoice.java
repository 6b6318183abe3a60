/*
 * Chooses how a color is written. Scheme colors become a scheme-color object holding the MSOColor.
 * All other colors become an sRGB color built by the context's factory and given the shape to
 * resolve against. setColor must be called before getObject.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

/**
 * @see DrawingMLEGColorChoice
 */
public class DrawingMLExportEGColorChoice extends DrawingMLEGColorChoice {

    /** MSOColor type of a scheme color, whose value is the scheme index */
    private static final int SCHEME_COLOR_TYPE = 8;

    /**
     * Read by getObject without a null check.
     */
    protected MSOColor color = null;

    protected IShape shape = null;

    protected PictureParts context = null;

    public DrawingMLExportEGColorChoice(PictureParts context) {
        this.context = context;
    }

    public final void setColor(MSOColor color) {
        this.color = color;
    }

    public final void setShape(IShape shape) {
        this.shape = shape;
    }

    /**
     * A scheme color is written as schemeClr and keeps its scheme name; any other color is
     * resolved against the shape and written as srgbClr.
     */
    @Override
    public Object getObject() {
        if (color.type == SCHEME_COLOR_TYPE) {
            DrawingMLExportCTSchemeColor schemeColor = new DrawingMLExportCTSchemeColor(context);
            schemeColor.color = color;
            return schemeColor;
        }
        // Only this branch passes the shape along; the scheme-color branch gets none.
        DrawingMLExportCTSRgbColor rgbColor = context.properties.createCTSRgbColor(context);
        rgbColor.setColor(color);
        rgbColor.setShape(shape);
        return rgbColor;
    }
}
