/*
 * Base for each group kind's record: subclasses supply getChartType and add their own fields,
 * while this class keeps the two stacking flags behind plain accessors and copies itself with
 * clone.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * A series group's chart type record (bar, line, area, pie, radar, surface, scatter): the kind
 * its group is drawn as, and whether its series are stacked on the ones before (to a hundred
 * percent when percentStacked).
 */
public abstract class ChartTypeRecord implements Cloneable {
    public boolean stacked;
    public boolean percentStacked;

    public boolean isStacked() {
        return stacked;
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }

    /**
     * Reads percentStacked on its own; this getter does not check stacked.
     */
    public boolean isPercentage() {
        return percentStacked;
    }

    public void setPercentage(boolean percentage) {
        this.percentStacked = percentage;
    }

    /**
     * The chart type its series group takes (as ChartSeries numbers them).
     */
    public abstract byte getChartType();

    @Override
    public Object clone() {
        try {
            // A shallow copy, which is complete for the subclasses whose fields are all
            // primitives.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
