package com.tf.drawing.vml.model;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * The model class of VML Shape Attributes that is able to show as single
 * complex object include all related attributes about rendering VML Shape type
 * element.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShapeAttrs {
    /* The opacity of the shape */
    Double opacity = 1.0;

    /* color that is used to make the shape transparent */
    public Color chromakey = null;

    /* Whether the shape is stroked */
    Boolean stroked;

    /* The color to use in drawing the line */
    public Color strokeColor = Color.BLACK;

    /* The width of the line to draw. The default unit is pt. */
    Double strokeWeight = 0.75;

    /* Whether the shape is filled */
    private Boolean filled;

    /* The color to use in filling the shape. */
    public Color fillColor = Color.WHITE;

    /* If True then print the shape */
    private Boolean print;

    /**
     * Sets the flag to apply fill color to the VML Shape.
     * 
     * @param filled
     *            true to apply <b>fillcolor</b>, otherwise false.
     */
    public final void setFilled(boolean filled) {
        this.filled = filled;
    }

    @Override
    public final String toString() {
        return "(ShapeAttrs" + ":opacity=" + opacity + ",chromakey=" + chromakey + ",stroke=" + stroked + ",strokecolor=" + strokeColor
                + ",strokeweight=" + strokeWeight + ",fill=" + filled + ",fillcolor=" + fillColor + ",print=" + print + ")";
    }

    /*
     * Returns the attributes that differ from their defaults as VML attribute
     * text.
     */
    public final String toAttributes() {
        // Each Boolean attribute is written only when set, so null means the attribute is left
        // out.
        StringBuffer buff = new StringBuffer();
        // US formatting without grouping keeps a dot decimal separator in the weight text.
        final NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setGroupingUsed(false);

        if (chromakey != null) {
            // chromakey is converted with toHexColor.
            buff.append(" chromakey=\"" + VmlUtils.toHexColor(chromakey) + "\"");
        }
        if (stroked != null) {
            buff.append(" stroked=\"" + stroked + "\"");
        }

        // Compares by the getRGB() value, not equals, and against Color.BLACK, which the field starts as
        // too, so a default instance writes no strokecolor.
        if (Color.BLACK.getRGB() != strokeColor.getRGB()) {
            buff.append(" strokecolor=\"" + VmlUtils.toHexColor(strokeColor) + "\"");
        }

        // Only a weight other than 0.75 pt is written, formatted by the US-locale
        // NumberFormat.
        if (strokeWeight.doubleValue() != 0.75) {
            buff.append(" strokeweight=\"" + format.format(strokeWeight) + "pt\"");
        }

        if (filled != null) {
            buff.append(" filled=\"" + filled + "\"");
        }

        if (Color.WHITE.getRGB() != fillColor.getRGB()) {
            buff.append(" fillcolor=\"" + VmlUtils.toHexColor(fillColor) + "\"");
        }

        if (print != null) {
            buff.append(" print=\"" + print + "\"");
        }

        return buff.toString();
    }
}
