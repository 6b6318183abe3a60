package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The series of one chart type as drawn, a DataPointCtrl each.
 */
public class SeriesItemList extends ContainerControl {

    public SeriesItemList(ChartElement model, ChartControl parent) {
        super(model, parent);
    }
}
