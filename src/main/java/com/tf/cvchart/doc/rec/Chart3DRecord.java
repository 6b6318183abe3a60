/*
 * Holds a chart group's 3-D view settings as public fields with a few setters. Every field is a
 * primitive, so clone gives a fully independent copy.
 */
package com.tf.cvchart.doc.rec;

/**
 * How a chart group is drawn in three dimensions: its rotation about the x and y axes in degrees,
 * its depth and height in percent of its width, its perspective distance, and whether its axes
 * stand at right angles, it is scaled to fit, its series stand side by side (clustered), its
 * legend is shown and it is drawn in perspective.
 */
public class Chart3DRecord implements Cloneable {
    public short rotationX;
    public short rotationY;
    /**
     * Depth, height and width all start at 100 percent, so a new record describes a box as deep
     * and as tall as it is wide.
     */
    public short depthPercent = 100;
    public short heightPercent = 100;
    public short widthPercent = 100;
    public short distance = 30;
    /**
     * Of the option flags, only showLegend starts true; the others start false.
     */
    public boolean rightAngled;
    public boolean autoScaling;
    public boolean clustered;
    public boolean showLegend = true;
    public boolean perspectiveEnabled;

    public void setRightAngled(boolean rightAngled) {
        this.rightAngled = rightAngled;
    }

    public void setAutoScaling(boolean autoScaling) {
        this.autoScaling = autoScaling;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setPerspectiveEnabled(boolean perspectiveEnabled) {
        this.perspectiveEnabled = perspectiveEnabled;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
