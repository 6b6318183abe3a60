/*
 * Gives one gradient stop's color and position for DrawingML export, both read from a single
 * GradientColorElement. The stop list sets the element and the shape before the stop is used.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * Gradient stop export class.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTGradientStop
        extends DrawingMLCTGradientStop {
    
    /** GradientColorElement. */
    GradientColorElement gradColorElement = null;
    
    /** Shape. */
    IShape shape = null;
    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTGradientStop(PictureParts context) {
        this.context=context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLEGColorChoice getColorChoice() {
        // The color choice comes from the factory on the context's properties, so every color
        // choice in this export is made in one place.
        DrawingMLExportEGColorChoice colorChoice = context.properties.createEGColorChoice(context);
        // The element's color is used as given; any alpha was already added when the element was
        // built.
        colorChoice.setColor(gradColorElement.color);
        colorChoice.setShape(shape);
        return colorChoice;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLSTPositiveFixedPercentage getPosition() {
        DrawingMLSTPositiveFixedPercentage positiveFixedPercentage = new DrawingMLSTPositiveFixedPercentage();
        DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
        // The stop position is a fraction from 0.0 to 1.0, cast to float; for example the end
        // stop's 1.0 becomes one hundred percent.
        percentage.setFraction((float) gradColorElement.pos);
        positiveFixedPercentage.value = percentage;
        return positiveFixedPercentage;
    }
}
