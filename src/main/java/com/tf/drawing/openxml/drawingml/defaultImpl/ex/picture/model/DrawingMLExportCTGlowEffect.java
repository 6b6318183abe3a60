/*
 * Provides the radius and color of a glow effect for DrawingML export from a GlowFormat. The color
 * choice comes from the context's factory and carries the glow opacity as an alpha operation. The
 * getters read glowFormat directly, so it must be set before any of them is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTGlowEffect
        extends DrawingMLCTGlowEffect {
    
    /** Glow format */
    public GlowFormat glowFormat = null;

    /** Shape. */
    public IShape shape = null;

    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTGlowEffect(PictureParts context) {
        this.context=context;
    }
    
    /**
     * {@inheritDoc}
     * Returns null if the glow radius is 0.
     */
    @Override
    public final DrawingMLSTPositiveCoordinate getRad() {
        DrawingMLSTPositiveCoordinate rad = null;
        long radius = glowFormat.getLongProperty(GlowFormat.RADIUS);
        // A radius of 0 gives null, so no radius attribute is written.
        if (radius != 0) {
            rad = new DrawingMLSTPositiveCoordinate();
            rad.value = radius;
        }
        return rad;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLEGColorChoice getColorChoice() {
        DrawingMLExportEGColorChoice colorChoice = context.properties.createEGColorChoice(context);
        // A DrawingMLMSOColor is passed through duplicate(); any other color is wrapped in a new
        // DrawingMLMSOColor, so an alpha operation can always be added below.
        DrawingMLMSOColor color = (glowFormat.getColor() instanceof DrawingMLMSOColor) ? ((DrawingMLMSOColor) glowFormat.getColor()).duplicate()
                : new DrawingMLMSOColor(glowFormat.getColor());
        // Only an opacity other than exactly 1 adds an alpha; for example 0.4 gives
        // alphaSet(0.4f).
        if (glowFormat.getDoubleProperty(GlowFormat.OPACITY) != 1) {
            color.addOperation(ColorOperations.alphaSet((float) glowFormat.getDoubleProperty(GlowFormat.OPACITY)));
        }
        colorChoice.setColor(color);
        colorChoice.setShape(shape);
        return colorChoice;
    }
}
