package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

/**
 * One path filled with a color darkened to 0.8 of the base.
 */
public final class RoundedCornerShape extends GradientRenderer {
    private VmlPath path = new VmlPath("wr@22,0@21@3,0,0@21@4l@21@7ar@22@14@21@1@21@7@24@16at@22@14@21@1@24@16,0@14l,e");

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
