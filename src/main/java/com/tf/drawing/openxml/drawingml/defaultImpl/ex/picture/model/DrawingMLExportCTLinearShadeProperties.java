/*
 * Exposes a gradient's angle and scaled flag as DrawingML linear shade properties, reading both
 * from the gradientProperty field, which must be set before either getter is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * @see DrawingMLCTLinearShadeProperties
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTLinearShadeProperties extends DrawingMLCTLinearShadeProperties {

    protected PictureParts context = null;

    /**
     * Source of both values; the getters read it directly, so a null here fails on first use.
     */
    public GradientProperty gradientProperty = null;

    public DrawingMLExportCTLinearShadeProperties(PictureParts context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTPositiveFixedAngle getAngle() {
        // The degree value is first set on a DrawingMLSTAngle, and that angle becomes the value of
        // the positive fixed angle that is returned.
        DrawingMLSTAngle ang = new DrawingMLSTAngle();
        ang.setDegrees(gradientProperty.angle);
        DrawingMLSTPositiveFixedAngle positive = new DrawingMLSTPositiveFixedAngle();
        positive.value = ang;
        return positive;
    }

    @Override
    public final Boolean getScaled() {
        // Passed through from the gradient without any default or conversion.
        return gradientProperty.scaled;
    }
}
