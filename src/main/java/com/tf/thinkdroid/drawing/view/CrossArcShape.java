/*
 * Supplies GradientRenderer with one VML outline, fitted to the view on request. It also supplies
 * one colour and one colour-stop array, both derived from the shape with factor 0.8. Because each
 * array has length one, all three stay aligned.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

public final class CrossArcShape extends GradientRenderer {
    /**
     * Declared public static final, so every instance shares this one VmlPath object and other
     * classes can reach it directly.
     */
    public static final VmlPath path = new VmlPath("m@2@6qx@1@5@3@4@2@5xem@0@2qy@7,0,21600@2@7@1l@7@2qy@8@3@0@2e");

    @Override
    protected final Color[] getStopColors(AutoShape shape) {
        return new Color[] {scaleColor(shape, 0.8F)};
    }

    @Override
    protected final Color[][] getColorGrids(AutoShape shape) {
        return new Color[][] {scaleStops(shape, 0.8F)};
    }

    @Override
    protected final GeneralPath[] buildPaths(IShape shape, float viewWidth, float viewHeight) {
        return new GeneralPath[] {transformVmlPath(path, shape, viewWidth, viewHeight)};
    }
}
