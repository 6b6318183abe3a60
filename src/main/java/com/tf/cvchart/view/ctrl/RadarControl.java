/*
 * Holds a radar chart's gridline points and line format for RadarLinePainter, plus a visibility
 * flag that starts true.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.RadarLinePainter;

import java.awt.geom.Point2D;

/**
 * The gridlines of a radar chart's polar plot: for each gridline its points (points[0] the points
 * on the first spoke; for stacked and plain plots points[1] and points[2] the ends of each
 * segment), drawn in its line format (null: automatic) when visible.
 */
public class RadarControl extends ChartControl {
    /**
     * Starts null; no empty default is made here, unlike the arrays of other controls.
     */
    public Point2D[][] points;
    public PlotAreaRecord format;
    public boolean visible = true;

    public RadarControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new RadarLinePainter(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public PlotAreaRecord getFormat() {
        return format;
    }
}
