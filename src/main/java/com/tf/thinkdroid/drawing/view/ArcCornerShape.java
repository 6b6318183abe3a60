/*
 * Fills one fixed VML outline through GradientRenderer. The outline is scaled to the view on each
 * buildPaths call. getStopColors and getColorGrids each return a single entry built from the shape
 * with factor 0.8, matching the single path.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

public final class ArcCornerShape extends GradientRenderer {
    /**
     * Built once per renderer instance and reused by every buildPaths call.
     */
    private VmlPath path = new VmlPath("ar0@22@3@21,0,0@4@21l@7@21wr@14@22@1@21@7@21@16@24wa@14@22@1@21@16@24@14,0l,e");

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
