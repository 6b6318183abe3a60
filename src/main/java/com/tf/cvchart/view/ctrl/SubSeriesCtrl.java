/*
 * Records a drawn point's series and category, fixed when it is built so that lists can look it up
 * by both, along with a hidden flag that may change later.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * One data point of a series as drawn (a column, a stack piece): the series and the category it
 * stands for, and whether it is hidden.
 */
public class SubSeriesCtrl extends ShapeCtrl {
    public final int seriesIndex;
    public final int pointIndex;
    public boolean hidden;

    public SubSeriesCtrl(ChartElement model, ChartControl parent, int seriesIndex, int pointIndex) {
        super(model, parent);
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
    }
}
