package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The series of a chart group as drawn, one child each.
 */
public class SeriesGroupCtrl extends ContainerControl {

    public SeriesGroupCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }
}
