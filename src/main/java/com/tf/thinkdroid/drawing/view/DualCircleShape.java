package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

/**
 * The path has fixed coordinates with no @ references, so the two circles keep their place
 * whatever the adjust values; it is public and shared by all instances.
 */
public final class DualCircleShape extends GradientRenderer {
    public static final VmlPath path = new VmlPath("m7340,6445qx6215,7570,7340,8695,8465,7570,7340,6445m14260,6445qx13135,7570,14260,8695,15385,7570,14260,6445e");

    /**
     * Single entry; the array length must match the one path returned by buildPaths.
     */
    @Override
    protected final awt.a_2[] getStopColors(AutoShape shape) {
        return new awt.a_2[] {scaleColor(shape, 0.8F)};
    }

    @Override
    protected final awt.a_2[][] getColorGrids(AutoShape shape) {
        return new awt.a_2[][] {scaleStops(shape, 0.8F)};
    }

    /**
     * Only the view size changes the result, because the path holds no adjust references.
     */
    @Override
    protected final awt.a.x[] buildPaths(IShape shape, float viewWidth, float viewHeight) {
        return new awt.a.x[] {transformVmlPath(path, shape, viewWidth, viewHeight)};
    }
}
