package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ContainerPainter;

/**
 * The series of one chart type as drawn, a DataPointCtrl each, clipped to the plot's inner size
 * (innerBounds) when drawn.
 */
public class SeriesItemList extends ContainerControl {
    public awt.g innerBounds = new awt.g();

    public SeriesItemList(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ContainerPainter(this);
    }
}
