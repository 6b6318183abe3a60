/*
 * A plain container of SeriesGroupCtrl children; getGroup casts, so any other child at that index
 * throws ClassCastException.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The series of a chart group as controls; drawn by the plot, not by its container.
 */
public class SeriesList extends ContainerControl {

    public SeriesList(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    public SeriesGroupCtrl getGroup(int index) {
        return (SeriesGroupCtrl) getChild(index);
    }
}
