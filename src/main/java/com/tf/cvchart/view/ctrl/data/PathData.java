package com.tf.cvchart.view.ctrl.data;

import awt.a.z;

/**
 * The line pieces laid out for one series' line (a trend line and its extension), in order.
 */
public class PathData {
    public z[] points;

    public PathData(z[] points) {
        this.points = points;
    }
}
