package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.PlotAreaPainter;

/**
 * The plot area as drawn (its model the chart): the series group it plots; framed while it is
 * drawn as its frame alone.
 */
public class PlotAreaControl extends ContainerControl {
    protected SeriesGroupCtrl seriesGroup;
    public boolean framed;

    public PlotAreaControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new PlotAreaPainter(this);
    }

    public SeriesGroupCtrl getSeriesGroup() {
        return seriesGroup;
    }

    public void setSeriesGroup(SeriesGroupCtrl seriesGroup) {
        this.seriesGroup = seriesGroup;
    }

    public boolean isFramed() {
        return framed;
    }
}
