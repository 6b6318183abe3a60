package com.tf.drawing.color.operations;

import java.awt.Color;

/**
 * This class represents one color value and shares this value
 * with all operations. As these perform modifications on this
 * value, it finally returns the resulting color.
 */
public final class ColorValue {

    /** the first channel value. */
    public float channel1 = 0.0f;

    /** the second channel value. */
    public float channel2 = 0.0f;

    /** the third channel value. */
    public float channel3 = 0.0f;

    /** the alpha value. */
    public float alpha = 0.0f;

    // ============================================================

    /**
     * default constructor.
     */
    public ColorValue() {
    }

    /**
     * constructor with all values.
     * 
     * @param a1   the channel 1 value.
     * @param a2   the channel 2 value.
     * @param a3   the channel 3 value.
     * @param alpha   the alpha channel value.
     */
    public ColorValue(float a1, float a2, float a3, float alpha) {
        super();
        this.channel1 = a1;
        this.channel2 = a2;
        this.channel3 = a3;
        this.alpha = alpha;
    }

    /**
     * constructor which sets it using a delegate color value.
     * 
     * @param color   the color to initially set this value to.
     */
    public ColorValue(Color color) {
        super();
        float[] values = new float[4];

        // alpha is at the last position:
        if (color.getRGBColorComponents(null) != null) {
            // frgbvalue is non-null for float-constructed colors, whose float fields keep more
            // precision than the 0 to 255 integers.
            values[3] = color.getRGBComponents(null)[3];
        } else {
            // Integer components are mapped to 0..1, e.g. alpha 128 becomes about 0.502.
            values[3] = ((float)color.getAlpha()) / 255f;
        }

        // set the three first elements:
        float[] rgb = values;
        // rgb aliases values, which is never null here, so the red, green and blue writes fill
        // values[0..2].
        if (rgb == null) {
            rgb = new float[3];
        }

        if (color.getRGBColorComponents(null) != null) {
            rgb[2] = color.getRGBColorComponents(null)[2];
            rgb[1] = color.getRGBColorComponents(null)[1];
            rgb[0] = color.getRGBColorComponents(null)[0];
        } else {
            rgb[2] = (float)color.getBlue() / 255f;
            rgb[1] = (float)color.getGreen() / 255f;
            rgb[0] = (float)color.getRed() / 255f;
        }

        // Channels hold sRGB components in 0..1, not linear values.
        this.channel1 = values[0];
        this.channel2 = values[1];
        this.channel3 = values[2];
        this.alpha = values[3];
    }

    // ============================================================

    /**
     * copies the value of another color value object into this one.
     * 
     * @param src   the value to be copied into this one.
     */
    public final void copyFrom(ColorValue src) {
        channel1 = src.channel1;
        channel2 = src.channel2;
        channel3 = src.channel3;
        alpha = src.alpha;
    }

    /**
     * this helper returns the color that is equivalent to
     * the state of this color value object.
     * 
     * @return the color that is equivalent to the state of
     *         this color value object.
     */
    public final Color toColor() {
        // Color's float constructor throws IllegalArgumentException if any value lies outside
        // 0..1, so operations must leave the value in range first.
        return new Color(channel1, channel2, channel3, alpha);
    }
}
