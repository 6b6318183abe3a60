/*
 * The children list holds the group controls; a subclass may keep its groups elsewhere and
 * override getSeriesList.
 */
package com.tf.cvchart.view.ctrl;

import java.util.ArrayList;

import com.tf.cvchart.doc.ChartElement;

/**
 * The series part of a chart as drawn: the axes controls of its chart groups (the first one the
 * primary group), and its data table under them.
 */
public class ChartSeriesControl extends ContainerControl {

    public ChartSeriesControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    /**
     * The chart groups' axes controls (AxisControl), the primary one first.
     */
    public ArrayList getSeriesList() {
        // Returns the live children list, not a copy, so changes to it change the control.
        return children;
    }
}
