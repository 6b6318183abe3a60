package com.tf.drawing.color.operations;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.awt.ColorSpaceConverter;

/**
 * this class converts HSL values to RGB values.
 */
public class HSLtoRGB implements IColorOperation {
	
	/**
	 * clone delegates to copy, which may return null if cloning fails.
	 */
	@Override
    public Object clone() {
        return this.copy();
    }

    // =============================================================

    /**
     * applies this color operation onto the color provided.
     * 
     * @param value   the color to apply this operation onto.
     */
    @Override
    public final void apply(ColorValue value) {
        // Channels are read as hue, saturation and luminance and overwritten in place with red,
        // green and blue.
        float[] hsl = ColorSpaceConverter.hslToRgb(value.channel1, value.channel2, value.channel3);
        value.channel1 = hsl[0];
        value.channel2 = hsl[1];
        value.channel3 = hsl[2];
    }

    @Override
    public final IColorOperation copy() {
        IColorOperation copied = null;
        try {
            // The class holds no fields, so a shallow clone is a full copy.
            copied = (IColorOperation)super.clone();
        } catch (CloneNotSupportedException e) {
            TFLog.debug(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return copied;
    }

    /**
     * Every instance is stateless, so any two HSLtoRGB objects are equal; hashCode matches by
     * hashing the class.
     */
    @Override
    public boolean equals(Object obj) {
        // compares only the type:
        return (obj instanceof HSLtoRGB);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
