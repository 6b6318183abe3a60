/*
 * A container with one flag, seriesLineVisible, which starts false and is set directly on the
 * public field; no painter is set here.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * A chart group as drawn (its model a ChartGroup): holds its series and its series lines, which
 * are drawn only while it shows them.
 */
public class SeriesCtrl extends ContainerControl {
    public boolean seriesLineVisible;

    public SeriesCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    public boolean isSeriesLineVisible() {
        return seriesLineVisible;
    }
}
