package com.tf.thinkdroid.drawing.view;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtils;
import com.tf.drawing.vml.VmlPath;
import com.tf.common.util.TransformPool;


/**
 * Draws a shape as four shaded edge panels plus face paths given per type, each filled with a
 * tinted or darkened fill color.
 */
final class PresetGradientRenderer extends GradientRenderer {

    /**
     * These paths are static and are the same for all shape instances.
     */

    protected static final VmlPath presetPathA = new VmlPath("m,0l@0@0@0@2,0,21600xe");

    /**
     * The four static paths are the left, top, bottom and right panels; their order matches
     * baseOrder.
     */
    protected static final VmlPath presetPathB = new VmlPath("m,0l21600,0l@1@0l@0@0xe");

    protected static final VmlPath presetPathC = new VmlPath("m,21600l21600,21600@1@2@0@2xe");

    protected static final VmlPath presetPathD = new VmlPath("m21600,l@1@0@1@2,21600,21600xe");

    // The order in which the color stops are applied for the paths. 
    private static final int[] baseOrder = new int[] {0, 1, 2, 3};
    /**
     * Color indices for the extra paths: 0 and 1 tint by 0.4 and 0.2, 2 and 3 darken to 0.8 and
     * 0.6.
     */
    private static final int[] defaultOrder = new int[] {3, 2, 3, 2};
    private final int[] stopOrder;

    // VML paths, *must* be set in the constructor.
    private final String[] pathStrings;

    /**
     * Uses defaultOrder, which covers only four extra paths; more path strings would leave draw
     * without a color for each one.
     */
    PresetGradientRenderer(String... paths) {
        this(defaultOrder, paths);
    }

    PresetGradientRenderer(int[] stops, String[] paths) {
        this.pathStrings = paths;
        final int bSize = baseOrder.length;
        final int oSize = stops.length;
        // Stop order is baseOrder followed by one index per extra path, so its length must equal 4
        // plus the number of path strings.
        stopOrder = new int[bSize + oSize];

        System.arraycopy(baseOrder, 0, stopOrder, 0, bSize);
        System.arraycopy(stops, 0, stopOrder, bSize, oSize);
    }

    /**
     * Returns a set of colors for this shape.
     * 
     * @param shape the owning shape.
     * @return the color set.
     */
    @Override
    protected final Color[] getStopColors(AutoShape shape) {
        final Color[] colors = {
            tintColor(shape, 0.4f), tintColor(shape, 0.2f), scaleColor(shape, 0.8f), scaleColor(shape, 0.6f)
        };

        final int length = stopOrder.length;
        Color[] ret = new Color[length];
        for (int i = 0; i < length; ++i) {
            ret[i] = colors[stopOrder[i]];
        }
        return ret;
    }

    /**
     * Returns a grid of positional gradient stop colors between the 'root' color and a tinted or
     * scaled version of the same.
     * 
     * @param shape the owning shape.
     * @return the stop color grid.
     */
    @Override
    protected final Color[][] getColorGrids(AutoShape shape) {
        final Color[][] colors = {
            tintStops(shape, 0.4f), tintStops(shape, 0.2f), scaleStops(shape, 0.8f), scaleStops(shape, 0.6f)
        };

        final int length = stopOrder.length;
        Color[][] ret = new Color[length][];
        for (int i = 0; i < length; ++i) {
            ret[i] = colors[stopOrder[i]];
        }
        return ret;
    }

    /**
     * Build a series of paths, one for each drawable shape.
     * <p>
     * The first four paths are built from static vml strings.
     * The remainder is built from the vml strings given to the constructor.
     * 
     * @return the shape paths.
     */
    @Override
    protected final GeneralPath[] buildPaths(IShape shape, float w, float h) {
        GeneralPath areas[] = {
            transformVmlPath(presetPathA, shape, w, h), transformVmlPath(presetPathB, shape, w, h),
            transformVmlPath(presetPathC, shape, w, h), transformVmlPath(presetPathD, shape, w, h)
        };

        final int size = pathStrings.length;
        VmlPath paths[] = new VmlPath[size];

        for (int i = 0; i < size; ++i) {
            paths[i] = new VmlPath(pathStrings[i]);
        }

        int count = paths.length;
        // The first four slots hold the panels, and the parsed strings follow in constructor
        // order.
        GeneralPath temp[] = new GeneralPath[4 + count];
        System.arraycopy(areas, 0, temp, 0, 4);

        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                Rectangle iw = new Rectangle(0, 0, (int) w, (int) h);
                // Extra paths are laid out in a square derived from the size, unlike the four
                // panels, which use the full width and height.
                Rectangle vBounds = ShapeUtils.makeSquare(iw).getBounds();
                VmlPath path = paths[i];

                CoordinateSpace cs = shape.getCoordinateSpace();

                GeneralPath area =
                    path.renderPath((AutoShape) shape, 3, vBounds);
                GeneralPath space = cs.transformPath(area, vBounds);
                TransformPool.release(area);
                temp[i + 4] = space;
            }
        }

        return temp;
    }
}
