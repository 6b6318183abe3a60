/*
 * Exposes an OuterShadowFormat as a DrawingML preset shadow for export: each getter reads the
 * format when it is called and converts one property into a DrawingML value, so nothing is cached.
 * The shadowFormat field has to be assigned before any getter runs. createColorChoice also uses
 * shape and the PictureParts context's properties factory. Distance and direction are both derived
 * from the same x/y offset pair, as its length and its angle.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.OuterShadowColors;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetNameLookup;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * 
 * DrawingML CTPresetShadowEffect(Preset) for export model
 * 
 * 
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPresetShadowEffect extends DrawingMLCTPresetShadowEffect {

    /** OuterShadowFormat **/
    OuterShadowFormat shadowFormat = null;

    /** IShape **/
    IShape shape = null;

    /** PictureParts **/
    protected PictureParts context = null;

    /**
     * CTPresetShadowEffect
     */
    public DrawingMLExportCTPresetShadowEffect(PictureParts partContext) {
        context = partContext;
    }

    /** ColorChoice **/
    @Override
    public final DrawingMLEGColorChoice createColorChoice() {

        DrawingMLExportEGColorChoice drawingMLEGColorChoice = this.context.properties.createEGColorChoice(context);
        DrawingMLMSOColor color;

        // A color that is already a DrawingMLMSOColor is duplicated, so the alpha operation below
        // is not added to the format's own color object; other colors are wrapped first.
        if (shadowFormat.getColor() instanceof DrawingMLMSOColor) {
            color = ((DrawingMLMSOColor)shadowFormat.getColor()).duplicate();
        } else {
            color = new DrawingMLMSOColor(shadowFormat.getColor());
        }

        // An opacity of exactly 1 adds nothing; any other value, e.g. 0.5, is narrowed to float
        // and appended as alphaSet(0.5f) to the color being exported.
        if (shadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY) != 1) {
            color.addOperation(ColorOperations.alphaSet((float)shadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY)));
        }

        drawingMLEGColorChoice.setColor(color);
        drawingMLEGColorChoice.setShape(shape);

        return drawingMLEGColorChoice;
    }

    /** Preset name **/
    @Override
    public final String getPresetName() {

        // The format is first reduced to a shadow type by OuterShadowColors, and that type is then
        // mapped to the preset name string.
        return PresetNameLookup.toPresetName(OuterShadowColors.getShadowType(shadowFormat));

    }

    /** distance **/
    @Override
    public final DrawingMLSTPositiveCoordinate getDistance() {
        // Euclidean length of the offset vector; the first factor of each product is cast to
        // double, so squaring large int offsets cannot overflow. Offsets 3 and 4 give 5.
        double distance = Math.sqrt((double) shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_X)
                * shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_X) + (double) shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_Y)
                * shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_Y));

        DrawingMLSTPositiveCoordinate result = new DrawingMLSTPositiveCoordinate();
        // The cast truncates toward zero, so a length of 5.9 is stored as 5.
        result.value = (long)distance;
        return result;
    }

    /** direction **/
    @Override
    public final DrawingMLSTPositiveFixedAngle getDirection() {

        // atan2 takes y first and returns radians in (-pi, pi]. After conversion to degrees,
        // adding 360 and taking the remainder maps the result into [0, 360). For x = 0, y = -10:
        // -90 + 360 = 270.
        double dir = ((180.0 / Math.PI) * Math.atan2(shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_Y),
                shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_X)) + 360)
                % 360;

        DrawingMLSTPositiveFixedAngle result = new DrawingMLSTPositiveFixedAngle();
        result.setDegrees(dir);
        return result;
    }

}
