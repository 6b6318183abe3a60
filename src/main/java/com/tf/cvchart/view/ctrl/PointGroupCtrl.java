/*
 * A plain container that records in seriesIndex which series its children stand for; it sets no
 * painter of its own.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The keys of one series of a stack (a data table's row), the series they stand for given by
 * its index.
 */
public class PointGroupCtrl extends ContainerControl {
    public int seriesIndex;

    public PointGroupCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }
}
