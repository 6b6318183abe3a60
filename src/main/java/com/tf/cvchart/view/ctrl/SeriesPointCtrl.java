/*
 * A container whose one built-in child is its SeriesItemList, created with the same model and
 * drawn through a ChildrenPainter.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ChildrenPainter;

/**
 * One chart type of a chart group as drawn (its model the ChartSeries): its series' points.
 */
public class SeriesPointCtrl extends ContainerControl {
    private final SeriesItemList items;

    public SeriesPointCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
        // Added in the constructor, so it is always the first child; SeriesGroupCtrl.setClientArea
        // reaches it through getItems.
        items = new SeriesItemList(model, this);
        addChild(items);
        painter = new ChildrenPainter(this);
    }

    /** Its series, a DataPointCtrl each. */
    public SeriesItemList getItems() {
        return items;
    }
}
