/*
 * getAxis gives the axis view, and its getType selects the entry.
 */
package com.tf.cvchart.view.ctrl;

/**
 * A view of a chart part that axis hiding is decided on (ChartGeometry.isVisible): the chart
 * (3-D or not, with a secondary axis or not) and a cell on an axis, whose axis type (1 to 3)
 * picks the entry.
 */
public interface ChartView {
    boolean is3D();

    boolean hasSecondaryAxis();

    ChartView getAxis();

    int getType();
}
