/*
 * Value axis scale record; every bound and unit is automatic until its flag is cleared and its
 * value set.
 */
package com.tf.cvchart.doc.rec;

/**
 * A value axis' range: its scale (automatic or given bounds and units, reversed), and where the
 * other axis crosses it: at a value, automatically, or at its end.
 */
public class PlotOptionsRecord implements Cloneable {
    /**
     * crossValue starts at 0 and crossAuto starts true, so the axes of a new record cross
     * automatically.
     */
    public double crossValue;
    public boolean crossAuto = true;
    public boolean crossAtEnd;
    /** Its scale: lowest and highest value, major and minor unit, each automatic unless given. */
    public boolean autoMinimum = true;
    /**
     * To fix the range at 0 to 100, set autoMinimum and autoMaximum to false and minimum and
     * maximum to 0 and 100.
     */
    public double minimum;
    public boolean autoMaximum = true;
    public double maximum;
    public boolean autoMajorUnit = true;
    public double majorUnit;
    public boolean autoMinorUnit = true;
    public double minorUnit;
    /** Whether its values run the other way (highest first). */
    public boolean reversed;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
