/*
 * Builds eight-vertex boxes for 3D chart items by writing coordinates into the Polygon3D stored
 * for each series and category in the inherited polygons array. drawBox runs the box along y, from
 * the base point's y to the value point's y. drawSideBox runs it along x, from the base point's x
 * to the value point's x. Width and depth come from the inherited item size getters.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.doc.constant.RenderConstants;
import com.tf.cvchart.view.ctrl.SeriesItemList;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;

/**
 * 3D 항목을 꼭짓점 8개의 상자로 그리기 위한 클래스.
 *
 */
public final class BoxRenderer3D extends LinePainter {
    public BoxRenderer3D(final SeriesItemList context) {
        super(context);
    }

    /**
     * Whenever isFlipped reports true, the flipped box palette is used.
     */
    @Override
    protected final int[][] getPalette() {
        return isFlipped() ? RenderConstants.BOX_PALETTE_FLIPPED : RenderConstants.BOX_PALETTE;
    }

    @Override
    protected final void drawBox(final int seriesIndex, final int categoryIndex, final int z) {
        // If an item has no value point, it is skipped and that polygon keeps its earlier
        // vertices.
        if (getValuePoint(seriesIndex, categoryIndex) != null) {
            final double x = getValuePoint(seriesIndex, categoryIndex).x;
            final double y = getBasePoint(seriesIndex, categoryIndex).y;
            final double zf = getValuePoint(seriesIndex, categoryIndex).z;
            final double d = getItemWidth();
            final double e = getItemDepth();
            final double num = getValuePoint(seriesIndex, categoryIndex).y;
            final Polygon3D the = this.polygons[seriesIndex][categoryIndex];
            // The vertices from vertexIndex form the base face at y, and those from faceOffset
            // form the value face at num. For example, x=10, d=4, zf=0, e=3, y=100 and num=40 give
            // base corners (10,100,0), (14,100,0), (14,100,3) and (10,100,3), plus the same four
            // corners at y=40.
            the.setVertex(vertexIndex, x, y, zf);
            the.setVertex(1 + vertexIndex, x + d, y, zf);
            the.setVertex(2 + vertexIndex, x + d, y, zf + e);
            the.setVertex(3 + vertexIndex, x, y, zf + e);
            the.setVertex(faceOffset, x, num, zf);
            the.setVertex(faceOffset + 1, x + d, num, zf);
            the.setVertex(faceOffset + 2, x + d, num, zf + e);
            the.setVertex(faceOffset + 3, x, num, zf + e);
        }
    }

    @Override
    protected final void drawSideBox(final int seriesIndex, final int categoryIndex, final int z) {
        final double x = getBasePoint(seriesIndex, categoryIndex).x;
        final double y = getValuePoint(seriesIndex, categoryIndex).y;
        final double zf = getValuePoint(seriesIndex, categoryIndex).z;
        final double d = getItemWidth();
        final double e = getItemDepth();
        final double num = getValuePoint(seriesIndex, categoryIndex).x;
        final Polygon3D the = this.polygons[seriesIndex][categoryIndex];
        // This is the same layout turned sideways: the base face sits at the base x, the value
        // face sits at num, and the width d spans y instead of x.
        the.setVertex(vertexIndex, x, y, zf);
        the.setVertex(1 + vertexIndex, x, y + d, zf);
        the.setVertex(2 + vertexIndex, x, y + d, zf + e);
        the.setVertex(3 + vertexIndex, x, y, zf + e);
        the.setVertex(faceOffset, num, y, zf);
        the.setVertex(faceOffset + 1, num, y + d, zf);
        the.setVertex(faceOffset + 2, num, y + d, zf + e);
        the.setVertex(faceOffset + 3, num, y, zf + e);
    }
}
