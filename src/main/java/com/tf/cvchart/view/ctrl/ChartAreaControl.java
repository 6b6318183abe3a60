/*
 * Series controls are added as children in series order, so a series index doubles as a child
 * index. The legend reference is stored only, and is never added as a child.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The area of one series group (its model a ChartSeries), holding its series' controls, and the
 * legend key that its elements draw over themselves (null: none).
 */
public class ChartAreaControl extends ContainerControl {
    protected LegendControl legend;

    public ChartAreaControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    /**
     * The points of its series at the index (its children, in series order).
     */
    public DataPointCtrl getAxis(int seriesIndex) {
        // The child at the index is cast, so an index out of range throws, as does a child of
        // another type.
        return (DataPointCtrl) getChild(seriesIndex);
    }

    public LegendControl getLegend() {
        return legend;
    }

    public void setLegend(LegendControl legend) {
        this.legend = legend;
    }
}
