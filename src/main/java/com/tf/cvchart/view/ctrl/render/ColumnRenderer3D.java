/*
 * Builds flat four-vertex faces for 3D chart items. createCell allocates one four-vertex Polygon3D
 * per series and category, drawFace fills it, and redraw hands the renderer to
 * RenderHelper.render.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.SeriesItemList;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;

/**
 * 3D 항목을 꼭짓점 4개의 면으로 그리기 위한 클래스.
 *
 */
public final class ColumnRenderer3D extends LinePainter {
    public ColumnRenderer3D(final SeriesItemList context) {
        super(context);
        // The value-edge pair is written from this index, so in the four-vertex polygon it takes
        // indices 2 and 3.
        this.faceOffset = 2;
    }

    @Override
    protected final void createCell(int height, int col) {
        polygons[height][col] = new Polygon3D(4);
    }

    @Override
    protected final void redraw() {
        RenderHelper.render(this);
    }

    @Override
    protected final void drawFace(final int seriesIndex, final int categoryIndex, final int z) {
        final double x = getValuePoint(seriesIndex, categoryIndex).x;
        final double y = getBasePoint(seriesIndex, categoryIndex).y;
        final double zf = getValuePoint(seriesIndex, categoryIndex).z;
        final double e = getItemDepth();
        final double num = getValuePoint(seriesIndex, categoryIndex).y;
        final Polygon3D the = this.polygons[seriesIndex][categoryIndex];
        // The face has no width: every vertex shares the value point's x. One edge lies at the
        // base y and the other at the value y, and each runs from zf to zf plus the item depth.
        the.setVertex(vertexIndex, x, y, zf);
        the.setVertex(1 + vertexIndex, x, y, zf + e);
        the.setVertex(faceOffset, x, num, zf);
        the.setVertex(faceOffset + 1, x, num, zf + e);
    }
}
