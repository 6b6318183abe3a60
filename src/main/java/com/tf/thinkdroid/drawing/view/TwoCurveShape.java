package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

/**
 * One path filled with a color darkened to 0.8 of the base.
 */
public final class TwoCurveShape extends GradientRenderer {
    private VmlPath path = new VmlPath("m@4@11qy@3@12l@1@12qx@0@13@1@10l@4@10xem@5@11qy@6@12l@8@12qx@9@13@8@10l@5@10xe");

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
