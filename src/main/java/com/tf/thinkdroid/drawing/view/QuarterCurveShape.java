package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

/**
 * One path filled with a color darkened to 0.8 of the base.
 */
public final class QuarterCurveShape extends GradientRenderer {
    private VmlPath path = new VmlPath("m@0,21600l@3@5c@7@9@11@13,21600@0xe");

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
     * Scales the path in the 21600 unit space to the given view size.
     */
    @Override
    protected final awt.a.x[] buildPaths(IShape shape, float viewWidth, float viewHeight) {
        return new awt.a.x[] {transformVmlPath(path, shape, viewWidth, viewHeight)};
    }
}
