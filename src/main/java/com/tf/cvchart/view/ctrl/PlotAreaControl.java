package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The plot area as drawn: the series group it plots.
 */
public class PlotAreaControl extends ContainerControl {
    protected SeriesGroupCtrl seriesGroup;

    public PlotAreaControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    public SeriesGroupCtrl getSeriesGroup() {
        return seriesGroup;
    }

    public void setSeriesGroup(SeriesGroupCtrl seriesGroup) {
        this.seriesGroup = seriesGroup;
    }
}
