/*
 * A container carrying two settings for a radar plot, circular and rotationCenter, both set
 * directly on public fields; no painter is set here.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * The polar plot of a radar chart: its gridlines drawn as circles (circular) or as polygons, and
 * the centre the spokes turn about.
 */
public class PolarControl extends ContainerControl {
    public boolean circular;
    public int rotationCenter;

    public PolarControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    public boolean isCircular() {
        return circular;
    }
}
