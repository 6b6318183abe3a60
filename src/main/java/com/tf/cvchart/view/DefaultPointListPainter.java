/*
 * Adds nothing to PointListPainter and only passes the control up to it.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.view.ctrl.ChartControl;

public final class DefaultPointListPainter extends PointListPainter {
    public DefaultPointListPainter(ChartControl c) {
        super(c);
    }
}
