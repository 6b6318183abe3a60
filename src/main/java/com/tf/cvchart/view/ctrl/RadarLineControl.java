/*
 * Extends ShapeControl, so it is drawn by ShapePainter. The extra radar settings are public
 * fields: stroked starts true, dashed false and alpha 0.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

import java.awt.Shape;

/**
 * The line of a radar series: stroked or not, dashed with an alpha, and the closed shape its
 * outline is drawn along (radarShape; null: the element's own shape).
 */
public class RadarLineControl extends ShapeControl {
    public boolean stroked = true;
    public boolean dashed;
    public double alpha;
    public Shape radarShape;

    public RadarLineControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }
}
