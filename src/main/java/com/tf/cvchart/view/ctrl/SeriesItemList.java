/*
 * A container of one chart type's series, drawn by ContainerPainter; SeriesGroupCtrl.setClientArea
 * sets innerBounds to the client area's size at origin (0, 0).
 */
package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ContainerPainter;

/**
 * The series of one chart type as drawn (the area of its series group: its model the
 * ChartSeries), a DataPointCtrl each, clipped to the plot's inner size (innerBounds) when drawn.
 */
public class SeriesItemList extends ChartAreaControl {
    public Rectangle innerBounds = new Rectangle();

    public SeriesItemList(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ContainerPainter(this);
    }
}
