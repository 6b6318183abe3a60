/*
 * Finds a drawn point among a chart group's children by its series and category indices, taking
 * every child to be a SubSeriesCtrl.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The data points of a chart group as drawn, found by series and category.
 */
public class SubSeriesListCtrl extends ContainerControl {

    public SubSeriesListCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    /**
     * The point of the given series at the given category; null when there is none.
     */
    public SubSeriesCtrl getSubSeries(int seriesIndex, int pointIndex) {
        // Scans the children in order and returns the first match, so of two points with the same
        // indices the earlier one wins; a child of another class makes the cast throw
        // ClassCastException.
        for (int i = 0, n = children.size(); i < n; i++) {
            SubSeriesCtrl sub = (SubSeriesCtrl) children.get(i);
            if (sub.seriesIndex == seriesIndex && sub.pointIndex == pointIndex) {
                return sub;
            }
        }
        return null;
    }
}
