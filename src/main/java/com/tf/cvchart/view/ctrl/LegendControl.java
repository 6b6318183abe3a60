package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The legend of a drawn chart; its containers leave it out and it is drawn last, over the plot.
 */
public class LegendControl extends ChartControl {

    public LegendControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }
}
