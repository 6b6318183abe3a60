/*
 * Fills one fixed VML outline through GradientRenderer, scaled to the view on each buildPaths
 * call. Unlike the siblings that use scaleColor at 0.8, its colour and stops come from tintColor
 * and tintStops at 0.4. Each array holds one entry.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

public final class QuarterArcShape extends GradientRenderer {
    private VmlPath path = new VmlPath("m10800,0qx0@1,10800@0,21600@1,10800,0xe");

    @Override
    protected final Color[] getStopColors(AutoShape shape) {
        // One colour for the single path that buildPaths returns.
        return new Color[] {tintColor(shape, 0.4F)};
    }

    /**
     * Same factor as getStopColors, so a gradient fill lightens the path as a plain fill does.
     */
    @Override
    protected final Color[][] getColorGrids(AutoShape shape) {
        return new Color[][] {tintStops(shape, 0.4F)};
    }

    @Override
    protected final GeneralPath[] buildPaths(IShape shape, float viewWidth, float viewHeight) {
        return new GeneralPath[] {transformVmlPath(path, shape, viewWidth, viewHeight)};
    }
}
