/*
 * Gives GradientRenderer a single VML outline, fitted to the requested view width and height. It
 * also supplies one base colour and one set of colour stops, each scaled from the shape by 0.8.
 * The three returned arrays all have length one.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

public final class ArcSegmentShape extends GradientRenderer {
    /**
     * Kept per instance, so two ArcSegmentShape renderers never share a VmlPath object.
     */
    private VmlPath path = new VmlPath("wr0,0@3@23,0@22@4,0wr0,0@3@23@4,0@17@26at@15,0@1@23@17@26@15@22l,21600e");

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
