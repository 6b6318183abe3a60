package com.tf.cvchart.view.ctrl.data;

import awt.a.aa;
import awt.a.ae;

/**
 * A line laid out for a category (-1 for one that belongs to no category), from its start to its
 * end point: a high-low line, a drop line, a series line.
 */
public class ShapeData extends ShapeItem {
    public final int categoryIndex;

    public ShapeData(int categoryIndex, ae start, ae end) {
        this(categoryIndex, start.a(), start.b(), end.a(), end.b());
    }

    public ShapeData(int categoryIndex, double startX, double startY, double endX, double endY) {
        super(new aa(startX, startY, endX, endY));
        this.categoryIndex = categoryIndex;
    }
}
