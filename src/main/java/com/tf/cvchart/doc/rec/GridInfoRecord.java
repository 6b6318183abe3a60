/*
 * Error bar settings of a series: the direction, the kind of size and the size value, with a
 * separate hasValue flag.
 */
package com.tf.cvchart.doc.rec;

/**
 * The error bars a series carries (kept on the data sheet that draws them): which way they run
 * (indicatorType: 1 up, 2 down, 3 both), how their size is given (errorType: 1 a percentage, 2 a
 * fixed value, 3 standard deviations, 4 cells, 5 standard error), and that size (value).
 */
public class GridInfoRecord implements Cloneable {
    /**
     * Both type fields start at 0, which lies outside the ranges listed above, so a new record
     * names no direction and no kind until they are set.
     */
    public byte indicatorType;
    public byte errorType;
    public double value;
    public boolean hasValue;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
