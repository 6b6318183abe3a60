/*
 * Adds no state or behaviour: the constructor passes the model, the parent and the series and
 * point indices straight to SubSeriesCtrl.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * A data point drawn as an arc (a pie slice, a high-low series' span), its shape an Arc2D.
 */
public class ArcShapeCtrl extends SubSeriesCtrl {

    public ArcShapeCtrl(ChartElement model, ChartControl parent, int seriesIndex, int pointIndex) {
        super(model, parent, seriesIndex, pointIndex);
    }
}
