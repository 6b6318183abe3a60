/*
 * Renders two VML outlines as one gradient shape, each outline with its own colour. The first
 * outline's colour and colour stops come from tintColor and tintStops at 0.2. The second's come
 * from scaleColor and scaleStops at 0.8. All three returned arrays have two entries, listed in the
 * same order.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

public final class PairedArrowShape extends GradientRenderer {
    private VmlPath leftPath = new VmlPath("m@0,l0@0@1@0,21600,0xe");
    private VmlPath rightPath = new VmlPath("m@1@0l@1,21600,21600@2,21600,0xe");

    @Override
    protected final Color[] getStopColors(AutoShape shape) {
        // Entry 0 goes with leftPath and entry 1 with rightPath, matching the order in buildPaths.
        return new Color[] {tintColor(shape, 0.2F),
                                   scaleColor(shape, 0.8F)
        };
    }

    @Override
    protected final Color[][] getColorGrids(AutoShape shape) {
        return new Color[][] {tintStops(shape, 0.2F),
                                     scaleStops(shape, 0.8F)
        };
    }

    @Override
    protected final GeneralPath[] buildPaths(IShape shape, float viewWidth, float viewHeight) {
        // Reordering these two paths also requires swapping the colour entries, or each outline
        // gets the other's colour.
        return new GeneralPath[] {transformVmlPath(leftPath, shape, viewWidth, viewHeight),
                               transformVmlPath(rightPath, shape, viewWidth, viewHeight)};
    }
}
