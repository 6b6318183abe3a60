/*
 * A legend control that can be drawn at another position without being moved for good.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.abs.AbstractDrawer;

/**
 * The legend of a drawn chart; its containers leave it out and it is drawn last, over the plot.
 */
public class LegendControl extends ChartControl {

    public LegendControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    /**
     * Draws the legend at the given place (a coordinate of -1 keeps the legend's own), then puts it
     * back where it was.
     */
    public void paint(int x, int y, AbstractDrawer drawer) {
        int oldX = this.x;
        int oldY = this.y;
        // -1 keeps that coordinate: paint(50, -1, d) on a legend at (10, 20) draws it at (50, 20)
        // and then puts it back at (10, 20).
        setLocation(x == -1 ? oldX : x, y == -1 ? oldY : y);
        paint(drawer);
        setLocation(oldX, oldY);
    }
}
