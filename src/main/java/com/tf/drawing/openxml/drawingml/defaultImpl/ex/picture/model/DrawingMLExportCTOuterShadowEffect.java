/*
 * Exposes an OuterShadowFormat as DrawingML outer shadow effect properties for picture export. The
 * caller sets the public shadowFormat and shape fields before any getter runs. Color goes through
 * the context's factory with opacity folded in as an alpha operation. Blur, distance, direction,
 * scale, skew, alignment and rotation are each read from shadowFormat and wrapped in the matching
 * simple type. Blur and alignment may return null; the other getters always build an object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * @see DrawingMLCTOuterShadowEffect
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTOuterShadowEffect extends DrawingMLCTOuterShadowEffect {

    // ShadowFormat
    public OuterShadowFormat shadowFormat = null;

    // Shape
    public IShape shape = null;

    /**
     * Used to reach the factory that creates the color choice.
     */
    protected PictureParts context = null;

    /**
     * Only the context is set here; shadowFormat, and shape for the color choice, must be assigned
     * afterwards.
     */
    public DrawingMLExportCTOuterShadowEffect(PictureParts context) {
        this.context = context;
    }

    @Override
    public final DrawingMLEGColorChoice getColorChoice() {
        // The shape's color is duplicated if it is already a DrawingMLMSOColor, so the alpha
        // operation below is not added to the shape's own color.
        DrawingMLExportEGColorChoice choice = context.properties.createEGColorChoice(context);
        DrawingMLMSOColor msoColor = null;
        if (shadowFormat.getColor() instanceof DrawingMLMSOColor) {
            msoColor = ((DrawingMLMSOColor) shadowFormat.getColor()).duplicate();
        }
        else {
            // Any other color kind is wrapped in a new DrawingMLMSOColor so an alpha operation can
            // be attached.
            msoColor = new DrawingMLMSOColor(shadowFormat.getColor());
        }

        // opacity
        if (shadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY) != 1d) {
            // An alpha operation is added only when opacity is not exactly 1; for example an
            // opacity of 0.5 adds alphaSet(0.5f), while 1.0 adds nothing.
            msoColor.addOperation(ColorOperations.alphaSet((float) shadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY)));
        }
        // The choice receives the prepared color and the shape.
        choice.setColor(msoColor);
        choice.setShape(shape);

        return choice;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getBlurRadius() {
        // A blur radius of 0 returns null; any other value is passed on unchanged, with no unit
        // conversion.
        long blurRadius = shadowFormat.getLongProperty(OuterShadowFormat.BLUR_RADIUS);
        DrawingMLSTPositiveCoordinate coordinate = null;
        if (blurRadius != 0) {
            coordinate = new DrawingMLSTPositiveCoordinate();
            coordinate.value = blurRadius;
        }
        return coordinate;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getDistance() {
        // Always returns a coordinate, even for a distance of 0; the long cast drops any
        // fractional part.
        double distance = shadowFormat.getDistance();
        DrawingMLSTPositiveCoordinate coordinate = new DrawingMLSTPositiveCoordinate();
        coordinate.value = (long) distance;
        return coordinate;
    }

    @Override
    public final DrawingMLSTPositiveFixedAngle getDirection() {
        // The direction value is handed to setDegrees as-is.
        double direction = shadowFormat.getDirection();
        DrawingMLSTPositiveFixedAngle angle = new DrawingMLSTPositiveFixedAngle();
        angle.setDegrees(direction);
        return angle;
    }

    @Override
    public final DrawingMLSTPercentage getHorizontalScale() {
        DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
        // The horizontal scale factor is narrowed to float and stored unchanged; getVerticalScale
        // does the same with SCALE_Y.
        percentage.setValue((float) shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_X));
        return percentage;
    }

    @Override
    public final DrawingMLSTPercentage getVerticalScale() {
        DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
        percentage.setValue((float) shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_Y));
        return percentage;
    }

    @Override
    public final DrawingMLSTFixedAngle getHorizontalSkew() {
        DrawingMLSTFixedAngle angle = new DrawingMLSTFixedAngle();
        // The stored skew is treated as a slope and turned into degrees with atan; for example 1.0
        // gives 45 degrees and 0 gives 0. The vertical skew below works the same way.
        angle.setDegrees(Math.atan(shadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_X)) * 180d / Math.PI);
        return angle;
    }

    @Override
    public final DrawingMLSTFixedAngle getVerticalSkew() {
        DrawingMLSTFixedAngle angle = new DrawingMLSTFixedAngle();
        angle.setDegrees(Math.atan(shadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_Y)) * 180d / Math.PI);
        return angle;
    }

    @Override
    public final String getAlignment() {
        // The origin pair is reduced to a ShadowAlignType, which the chain below maps to an
        // alignment keyword.
        ShadowAlignType alignType = ShadowAlignType.fromOrigin(shadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_X),
                                                      shadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_Y));
        // Nine named types map to keywords; any other result from fromOrigin returns null.
        return alignType == ShadowAlignType.Left ? "l" : alignType == ShadowAlignType.Right ? "r" : alignType == ShadowAlignType.Top ? "t"
                                                                                                    : alignType == ShadowAlignType.Bottom ? "b"
                                                                                                                                              : alignType == ShadowAlignType.Center ? "ctr"
                                                                                                                                                                                        : alignType == ShadowAlignType.TopLeft ? "tl"
                                                                                                                                                                                                                               : alignType == ShadowAlignType.TopRight ? "tr"
                                                                                                                                                                                                                                                                       : alignType == ShadowAlignType.BottomLeft ? "bl"
                                                                                                                                                                                                                                                                                                                 : alignType == ShadowAlignType.BottomRight ? "br"
                                                                                                                                                                                                                                                                                                                                                            : null;
    }

    @Override
    public final Boolean getRotateWithShape() {
        // Returned directly from the shadow format's boolean property.
        return shadowFormat.getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE);
    }
}
