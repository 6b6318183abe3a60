package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

/**
 * One path filled with a color darkened to 0.8 of the base.
 */
public final class CircleSegmentShape extends GradientRenderer {
    private VmlPath path = new VmlPath("wr@9@36@8@1@20@31@0@32l@20@33xear@9@36@8@1@21@31@22@32l@21@33xe");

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
