package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ChartContext;

/**
 * The top control of a drawn chart: the chart's plot area control (the whole chart area), which
 * the context it is drawn in belongs to.
 */
public class ChartRootCtrl extends PlotAreaControl {
    private final ChartContext context;

    public ChartRootCtrl(ChartElement model, ChartContext context) {
        super(model, null);
        this.context = context;
    }

    @Override
    public ChartContext getContext() {
        return context;
    }
}
