package com.tf.cvchart.doc.rec.charttype;

/**
 * A line group's kind: its lines drawn each from the axis (standard), stacked on the ones
 * before, or stacked to a hundred percent.
 */
public class LineChartTypeRecord implements Cloneable {
    public boolean stacked;
    public boolean percentStacked;

    public boolean isStacked() {
        return stacked;
    }

    public boolean isPercentStacked() {
        return percentStacked;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
