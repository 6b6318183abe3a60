/*
 * Supplies a solid fill's color choice, built through the context's factory and given the color
 * and shape this object holds.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

/**
 * @see DrawingMLCTSolidColorFillProperties
 */
public class DrawingMLExportCTSolidColorFillProperties extends DrawingMLCTSolidColorFillProperties {

    /**
     * Set by the caller before getColorChoice and passed on unchanged, so a null here reaches the
     * color choice.
     */
    public MSOColor color = null;

    /**
     * Passed on so the color choice can resolve non-scheme colors against the shape.
     */
    public IShape shape = null;

    protected PictureParts context = null;

    public DrawingMLExportCTSolidColorFillProperties(PictureParts context) {
        this.context = context;
    }

    @Override
    public final DrawingMLEGColorChoice getColorChoice() {
        DrawingMLExportEGColorChoice choice = context.properties.createEGColorChoice(context);
        choice.setColor(color);
        choice.setShape(shape);
        return choice;
    }
}
