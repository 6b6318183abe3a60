/*
 * Builds a line shape between two points for a category and keeps that category index with it for
 * the painter.
 */
package com.tf.cvchart.view.ctrl.data;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A line laid out for a category (-1 for one that belongs to no category), from its start to its
 * end point: a high-low line, a drop line, a series line.
 */
public class ShapeData extends ShapeItem {
    public final int categoryIndex;

    public ShapeData(int categoryIndex, Point2D start, Point2D end) {
        // The point form takes the coordinates out and delegates, so both constructors build the
        // same Line2D.Double.
        this(categoryIndex, start.getX(), start.getY(), end.getX(), end.getY());
    }

    public ShapeData(int categoryIndex, double startX, double startY, double endX, double endY) {
        super(new Line2D.Double(startX, startY, endX, endY));
        this.categoryIndex = categoryIndex;
    }
}
