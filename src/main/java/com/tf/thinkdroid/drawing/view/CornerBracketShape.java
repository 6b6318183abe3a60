/*
 * Renders four separate VML outlines as one gradient shape, giving each outline its own colour.
 * The first two colours come from tintColor at 0.4 and 0.2, and the last two from scaleColor at
 * 0.8 and 0.6. The path array and both colour arrays hold four entries each, listed in matching
 * order.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

public final class CornerBracketShape extends GradientRenderer {
    /**
     * Each of the four instance paths becomes one GeneralPath per buildPaths call.
     */
    private VmlPath topLeftPath = new VmlPath("m,0l@0@0@0@2,0,21600xe");
    private VmlPath topRightPath = new VmlPath("m,0l21600,0l@1@0l@0@0xe");
    private VmlPath bottomLeftPath = new VmlPath("m,21600l21600,21600@1@2@0@2xe");
    private VmlPath bottomRightPath = new VmlPath("m21600,l@1@0@1@2,21600,21600xe");

    @Override
    protected final Color[] getStopColors(AutoShape shape) {
        // Position matters here: entry 0 pairs with the top-left path, entry 3 with the
        // bottom-right.
        return new Color[] {tintColor(shape, 0.4F),
                                   tintColor(shape, 0.2F),
                                   scaleColor(shape, 0.8F),
                                   scaleColor(shape, 0.6F)};
    }

    @Override
    protected final Color[][] getColorGrids(AutoShape shape) {
        return new Color[][] {tintStops(shape, 0.4F),
                                     tintStops(shape, 0.2F),
                                     scaleStops(shape, 0.8F),
                                     scaleStops(shape, 0.6F)};
    }

    @Override
    protected final GeneralPath[] buildPaths(IShape shape, float viewWidth, float viewHeight) {
        // Keep this order in step with the two colour methods, because each array lists its
        // outlines by position.
        return new GeneralPath[] {transformVmlPath(topLeftPath, shape, viewWidth, viewHeight),
                               transformVmlPath(topRightPath, shape, viewWidth, viewHeight),
                               transformVmlPath(bottomLeftPath, shape, viewWidth, viewHeight),
                               transformVmlPath(bottomRightPath, shape, viewWidth, viewHeight)
        };
    }
}
