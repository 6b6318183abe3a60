/*
 * Exposes a ReflectionFormat as a DrawingML reflection effect for export, reading each property
 * from the format when its getter is called. Every numeric getter compares the raw value with one
 * fixed value per property. On a match it returns null; otherwise it wraps the raw value unchanged
 * in the matching DrawingML simple type. The fixed value is 0 for blur radius, end opacity, start
 * position, distance, direction, scales and skews. It is 100000 for start opacity and end
 * position, and 5400000 for fade direction. reflectionFormat must be assigned before any getter
 * runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * DrawingML CTReflection
 * 
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTReflectionEffect extends DrawingMLCTReflectionEffect {

    /** PictureParts **/
    protected PictureParts context = null;

    /** ReflectionFormat **/
    public ReflectionFormat reflectionFormat = null;

    /** Shape **/
    public IShape shape = null;

    /**
     * create CTReflection
     */
    public DrawingMLExportCTReflectionEffect(PictureParts partContext) {
        super();
        context = partContext;
    }

    /** getter of blur radius **/
    @Override
    public final DrawingMLSTPositiveCoordinate getBlurRadius() {
        long size = reflectionFormat.getLongProperty(ReflectionFormat.BLUR_RADIUS);

        DrawingMLSTPositiveCoordinate result;

        // A radius of 0 yields null; any other value, negative included, becomes the coordinate's
        // value as read.
        if (size != 0) {
            result = new DrawingMLSTPositiveCoordinate();
            result.value = size;
        } else {
            result = null;
        }

        return result;
    }

    /** getter of start alpha **/
    @Override
    public final DrawingMLSTPositiveFixedPercentage getStartOpacity() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.START_OPACITY);

        DrawingMLSTPositiveFixedPercentage result;
        // Only the exact value 100000 is dropped; e.g. 50000 is turned into its decimal string
        // "50000" and parsed into a positive fixed percentage.
        if (oval == 100000) {
            result = null;
        } else {
            result = DrawingMLSTPositiveFixedPercentage.parse(String.valueOf(oval));
        }

        return result;
    }

    /** getter of end alpha **/
    @Override
    public final DrawingMLSTPositiveFixedPercentage getEndOpacity() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.END_OPACITY);

        DrawingMLSTPositiveFixedPercentage result;

        // Here the dropped value is 0, the opposite of start opacity; any non-zero value is parsed
        // from its decimal string.
        if (oval == 0) {
            result = null;
        } else {
            result = DrawingMLSTPositiveFixedPercentage.parse(String.valueOf(oval));
        }

        return result;
    }

    /** getter of start position **/
    @Override
    public final DrawingMLSTPositiveFixedPercentage getStartPosition() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.START_POSITION);

        DrawingMLSTPositiveFixedPercentage result;
        // A start position of 0 returns null; other values go through the same string parse as the
        // opacities.
        if (oval == 0) {
            result = null;
        } else {
            result = DrawingMLSTPositiveFixedPercentage.parse(String.valueOf(oval));
        }

        return result;
    }

    /** getter of end position **/
    @Override
    public final DrawingMLSTPositiveFixedPercentage getEndPosition() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.END_POSITION);

        DrawingMLSTPositiveFixedPercentage result;
        // Mirrors getStartPosition with 100000 as the dropped value, so a reflection spanning 0 to
        // 100000 yields null for both positions.
        if (oval == 100000) {
            result = null;
        } else {
            result = DrawingMLSTPositiveFixedPercentage.parse(String.valueOf(oval));
        }

        return result;
    }

    /** getter of distance **/
    @Override
    public final DrawingMLSTPositiveCoordinate getDistance() {
        long size = reflectionFormat.getLongProperty(ReflectionFormat.DISTANCE);

        DrawingMLSTPositiveCoordinate result;
        // Same pattern as getBlurRadius: 0 gives null, anything else is copied into a new
        // coordinate.
        if (size == 0) {
            result = null;
        } else {
            result = new DrawingMLSTPositiveCoordinate();
            result.value = size;
        }

        return result;
    }

    /** getter of direction **/
    @Override
    public final DrawingMLSTPositiveFixedAngle getDirection() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.DIRECTION);

        DrawingMLSTPositiveFixedAngle result;
        // A direction of 0 gives null; other values are boxed and set on the angle directly,
        // without the string parse used for percentages.
        if (oval == 0) {
            result = null;
        } else {

            result = new DrawingMLSTPositiveFixedAngle();
            result.setValue(Integer.valueOf(oval));
        }

        return result;
    }

    /** getter of fadedir **/
    @Override
    public final DrawingMLSTPositiveFixedAngle getFadeDirection() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.FADE_DIRECTION);

        DrawingMLSTPositiveFixedAngle result;
        // Only 5400000 is dropped here, so a fade direction of 0, unlike the other angles, is
        // wrapped and returned.
        if (oval == 5400000) {
            result = null;
        } else {
            result = new DrawingMLSTPositiveFixedAngle();
            result.setValue(Integer.valueOf(oval));
        }

        return result;
    }

    /** getter of x **/
    @Override
    public final DrawingMLSTPercentage getScaleX() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.SCALE_X);

        DrawingMLSTPercentage result;
        // A scale of 0 returns null rather than a zero percentage; other values, e.g. 50000, are
        // stored as the percentage's value unchanged.
        if (oval == 0) {
            result = null;
        } else {
            result = new DrawingMLSTPercentage();
            result.value = oval;
        }

        return result;
    }

    /** getter of y **/
    @Override
    public final DrawingMLSTPercentage getScaleY() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.SCALE_Y);

        DrawingMLSTPercentage result;
        if (oval == 0) {
            result = null;
        } else {
            result = new DrawingMLSTPercentage();
            result.value = oval;
        }

        return result;
    }

    /** getter of x skew **/
    @Override
    public final DrawingMLSTFixedAngle getSkewX() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.SKEW_X);

        DrawingMLSTFixedAngle result;
        // Skews use DrawingMLSTFixedAngle rather than the positive variant; only 0 gives null, so
        // negative values are wrapped too.
        if (oval == 0) {
            result = null;
        } else {
            result = new DrawingMLSTFixedAngle();
            result.setValue(Integer.valueOf(oval));
        }

        return result;
    }

    /** getter of y skew **/
    @Override
    public final DrawingMLSTFixedAngle getSkewY() {
        int oval = reflectionFormat.getIntProperty(ReflectionFormat.SKEW_Y);

        DrawingMLSTFixedAngle result;
        if (oval == 0) {
            result = null;
        } else {
            result = new DrawingMLSTFixedAngle();
            result.setValue(Integer.valueOf(oval));
        }

        return result;
    }

    /** getter of align **/
    @Override
    public final String getAlignment() {
        String sval = reflectionFormat.getAlignment();

        String result;
        // Both branches return the format's string as is, so a null alignment stays null and no
        // default is substituted.
        if (sval == null) {
            result = null;
        } else {
            result = sval;
        }

        return result;
    }

    /** getter of rotWithShape **/
    @Override
    public final Boolean getRotateWithShape() {
        // Unlike the other getters, no value is filtered out: the format's rotate-with-shape
        // property is returned as read.
        return reflectionFormat.getBooleanProperty(ReflectionFormat.ROTATE_WITH_SHAPE);
    }

}
