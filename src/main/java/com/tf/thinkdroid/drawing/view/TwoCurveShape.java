/*
 * Draws one VML outline with a gradient fill, resized to the view in buildPaths. The colour and
 * colour stops are each derived once from the shape at factor 0.8. The result is one-entry arrays
 * aligned with the single path.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

public final class TwoCurveShape extends GradientRenderer {
    /**
     * Each renderer instance builds this VmlPath once and reuses it for every buildPaths call.
     */
    private VmlPath path = new VmlPath("m@4@11qy@3@12l@1@12qx@0@13@1@10l@4@10xem@5@11qy@6@12l@8@12qx@9@13@8@10l@5@10xe");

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
