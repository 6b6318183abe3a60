package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

/**
 * A single path filled with one lightened color.
 */
public final class QuarterArcShape extends GradientRenderer {
    private VmlPath path = new VmlPath("m10800,0qx0@1,10800@0,21600@1,10800,0xe");

    /**
     * One entry, matching the single path from buildPaths.
     */
    @Override
    protected final awt.a_2[] getStopColors(AutoShape shape) {
        return new awt.a_2[] {tintColor(shape, 0.2F)};
    }

    /**
     * The grid tint (0.4) differs from the stop tint (0.2), so the two need not be kept equal.
     */
    @Override
    protected final awt.a_2[][] getColorGrids(AutoShape shape) {
        return new awt.a_2[][] {tintStops(shape, 0.4F)};
    }

    @Override
    protected final awt.a.x[] buildPaths(IShape shape, float viewWidth, float viewHeight) {
        return new awt.a.x[] {transformVmlPath(path, shape, viewWidth, viewHeight)};
    }
}
