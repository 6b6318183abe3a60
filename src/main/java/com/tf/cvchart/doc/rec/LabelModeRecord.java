/*
 * Trend line kind with one numeric parameter and a flag for showing the equation.
 */
package com.tf.cvchart.doc.rec;

/**
 * The kind of a trend line, as its label names it: 0 polynomial (parameter its order, 1 linear),
 * 1 exponential, 2 logarithmic, 3 power, 4 moving average (parameter its period).
 */
public class LabelModeRecord implements Cloneable {
    public byte mode;
    /**
     * Starts at 1, so a new record with mode 0 is a first-order polynomial, a straight line.
     */
    public short parameter = 1;
    /** Whether its equation is shown beside it. */
    public boolean showEquation;

    public LabelModeRecord() {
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
