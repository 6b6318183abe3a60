/*
 * Static helpers that read an IShape's 3D and fill formats and convert the stored values for
 * geometry building. EMU lengths go through CSS2UnitValue and are rounded to int, colors become
 * floats in 0..1, and a type code of 999 is swapped for the custom type stored on the shape.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;

import java.awt.Color;

public final class Shape3DUtils {

    public static int getDepth(IShape shape) {
        long longValue = shape.getShape3DFormat().getLongProperty(Shape3DFormat.EXTRUSION_DEPTH);
        // The long value is passed to CSS2UnitValue as a decimal string in EMU, and the float
        // result is rounded to the nearest int.
        int depth = Math.round(CSS2UnitValue.convert(Long.toString(longValue), CSS2UnitValue.Unit.emu));
        return depth;
    }


    /**
     * Returns the fill color as RGBA components in the range 0..1;
     * a fixed default color is used unless the fill type is 0.
     */
    public static float[] getFillColor(IShape shape) {
        float[] result = new float[4];
        FillFormat fillFormat = shape.getFillFormat();

        if (fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 0) {
            Color color = fillFormat.getColor().resolveAwtColor(shape);
            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();
            // Each channel is divided by 255, so 128 gives about 0.502; in both branches alpha is
            // the opacity property cast to float without scaling.
            result[0] = r == 0 ? 0 : r / 255f;
            result[1] = g == 0 ? 0 : g / 255f;
            result[2] = b == 0 ? 0 : b / 255f;
            result[3] = (float) fillFormat.getDoubleProperty(FillFormat.OPACITY);
        } else {
            result[0] = 0.5f;
            result[1] = 0.5f;
            result[2] = 1f;
            result[3] = (float) fillFormat.getDoubleProperty(FillFormat.OPACITY);
        }

        return result;
    }


    /**
     * get the effective shape type
     */
    public static int getEffectiveShapeType(IShape shape) {
        int shapeType = shape.getShapeType();

        if (shapeType == 999) { // the real type is kept as an additional property
            shapeType = (Integer )shape.getAdditionalProperty(IShape.CUSTOM_SHAPE_TYPE);
        }

        return shapeType;
    }


    /**
     * whether the extrusion property defined
     */
    public static boolean isPropertyDefined(IShape shape, boolean face) {
        // True when either the width or the height of the chosen face is defined; face true
        // selects the front sizes and false the back sizes.
        boolean ret = false;
        Shape3DFormat shape3DFormat = shape.getShape3DFormat();

        if (face) { // front view
            if (shape3DFormat.isDefined_LongProperty(Shape3DFormat.FRONT_WIDTH) ||
                shape3DFormat.isDefined_LongProperty(Shape3DFormat.FRONT_HEIGHT)) {
                ret = true;
            }
        } else { // back view
            if (shape3DFormat.isDefined_LongProperty(Shape3DFormat.BACK_WIDTH) ||
                shape3DFormat.isDefined_LongProperty(Shape3DFormat.BACK_HEIGHT)) {
                ret = true;
            }
        }

        return ret;
    }
}
