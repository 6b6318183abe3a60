/*
 * Holds a series line's pieces as the array given, not copied, in the order they are drawn.
 */
package com.tf.cvchart.view.ctrl.data;

import java.awt.geom.Line2D;

/**
 * The line pieces laid out for one series' line (a trend line and its extension), in order.
 */
public class PathData {
    public Line2D[] points;

    public PathData(Line2D[] points) {
        this.points = points;
    }
}
