/*
 * Holds the plot area's links to its series group, legend, title and chart body for
 * PlotAreaPainter. getClientRect gives the control's size as a rectangle at its own origin.
 */
package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.PlotAreaPainter;

/**
 * The plot area as drawn (its model the chart): the series group it plots; framed while it is
 * drawn as its frame alone.
 */
public class PlotAreaControl extends ContainerControl {
    protected SeriesGroupCtrl seriesGroup;
    public boolean framed;
    protected DataSeriesCtrl legend;
    protected TextLabelCtrl title;
    protected ComplexChartCtrl chart;

    public PlotAreaControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new PlotAreaPainter(this);
    }

    public SeriesGroupCtrl getSeriesGroup() {
        return seriesGroup;
    }

    public void setSeriesGroup(SeriesGroupCtrl seriesGroup) {
        // Only stores the reference; the group is not added as a child here.
        this.seriesGroup = seriesGroup;
    }

    /** The legend, or null when the chart has none. */
    public DataSeriesCtrl getLegend() {
        return legend;
    }

    /** The chart's title, or null when it has none. */
    public TextLabelCtrl getTitle() {
        return title;
    }

    /** The chart's body: its groups and the rectangle they are plotted in. */
    public ComplexChartCtrl getChart() {
        return chart;
    }

    /** The area inside the plot area's bounds, in its own space. */
    public Rectangle getClientRect() {
        // A new rectangle on each call, at (0, 0) rather than at the control's position, so
        // callers may change it freely. For example, a 300 by 200 control gives (0, 0, 300, 200).
        return new Rectangle(0, 0, width, height);
    }

    public boolean isFramed() {
        return framed;
    }
}
