/*
 * Holds the pieces of a line in a raw list that starts empty; no painter is set here.
 */
package com.tf.cvchart.view.ctrl;

import java.util.ArrayList;

import com.tf.cvchart.doc.ChartElement;

/**
 * A series' trend line as drawn: its pieces (PathData), laid out over the plot.
 */
public class SeriesLineControl extends ChartControl {
    public ArrayList paths = new ArrayList(); // ArrayList<PathData>

    public SeriesLineControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }
}
