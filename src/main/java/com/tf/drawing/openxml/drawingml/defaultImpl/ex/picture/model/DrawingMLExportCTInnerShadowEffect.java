/*
 * Provides the color, blur radius, distance and direction of an inner shadow for DrawingML export
 * from an InnerShadowFormat. The color choice is made by the context's factory, with the shadow
 * opacity added as an alpha operation. The numeric getters return null when their value is 0, so
 * those attributes are left out. innerShadowFormat must be set before any getter is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_InnerShadowEffect export class.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTInnerShadowEffect extends DrawingMLCTInnerShadowEffect {
    
    /** Inner shadow format. */
    public InnerShadowFormat innerShadowFormat = null;

    /** Shape. */
    public IShape shape = null;
    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTInnerShadowEffect(PictureParts context) {
        this.context=context;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLEGColorChoice getColorChoice() {
        DrawingMLExportEGColorChoice newColorChoice = context.properties.createEGColorChoice(context);
        // A DrawingMLMSOColor goes through duplicate(); any other color is wrapped in a new
        // DrawingMLMSOColor so an operation can be added.
        DrawingMLMSOColor colorOperation = ((innerShadowFormat.getColor() instanceof DrawingMLMSOColor) ? ((DrawingMLMSOColor) innerShadowFormat.getColor()).duplicate() : new DrawingMLMSOColor(innerShadowFormat.getColor()));
        // Only an opacity other than exactly 1.0 adds alpha; for example 0.35 gives
        // alphaSet(0.35f).
        if (innerShadowFormat.getDoubleProperty(InnerShadowFormat.OPACITY) != 1.0) {
            colorOperation.addOperation(ColorOperations.alphaSet((float) innerShadowFormat.getDoubleProperty(InnerShadowFormat.OPACITY)));
        }
        newColorChoice.setColor(colorOperation);
        newColorChoice.setShape(shape);
        return newColorChoice;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLSTPositiveCoordinate getBlurRad() {
        DrawingMLSTPositiveCoordinate blurRad = null;
        long blurRadius = innerShadowFormat.getLongProperty(InnerShadowFormat.BLUR_RADIUS);
        // A zero blur radius gives null, so no blur radius attribute is written.
        if (blurRadius != 0) {
            blurRad = new DrawingMLSTPositiveCoordinate();
            blurRad.value = blurRadius;
        }
        return blurRad;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLSTPositiveCoordinate getDist() {
        DrawingMLSTPositiveCoordinate dist = null;
        long distance = innerShadowFormat.getLongProperty(InnerShadowFormat.DISTANCE);
        // A zero distance gives null in the same way.
        if (distance != 0) {
            dist = new DrawingMLSTPositiveCoordinate();
            dist.value = distance;
        }
        return dist;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLSTPositiveFixedAngle getDir() {
        DrawingMLSTPositiveFixedAngle dir = null;
        int direction = innerShadowFormat.getIntProperty(InnerShadowFormat.DIRECTION);
        // A zero direction gives null, so the attribute is dropped rather than written as 0.
        if (direction != 0) {
            dir = new DrawingMLSTPositiveFixedAngle();
            // The int is boxed because setValue takes an Integer.
            dir.setValue(Integer.valueOf(direction));
        }

        return dir;
    }
}
