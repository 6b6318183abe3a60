/*
 * Fills a single VML outline through GradientRenderer. It uses one colour and one colour-stop
 * array, each scaled from the shape by 0.8. buildPaths turns the shared path into a GeneralPath
 * sized to the view passed in.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

public final class DualCircleShape extends GradientRenderer {
    /**
     * Static and public, so this one VmlPath is shared across every instance and visible outside
     * the class.
     */
    public static final VmlPath path = new VmlPath("m7340,6445qx6215,7570,7340,8695,8465,7570,7340,6445m14260,6445qx13135,7570,14260,8695,15385,7570,14260,6445e");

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
