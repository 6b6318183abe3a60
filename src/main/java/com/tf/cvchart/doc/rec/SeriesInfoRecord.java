/*
 * Keeps an axis' tick and label placement in three byte codes, defaulting to outside major ticks,
 * no minor ticks and labels next to the axis.
 */
package com.tf.cvchart.doc.rec;

/**
 * An axis' tick marks: major and minor (0 none, 1 inside, 2 outside, 3 across), and where its
 * labels stand (0 none, 1 low, 2 high, 3 next to the axis).
 */
public class SeriesInfoRecord implements Cloneable {
    public byte majorTickType = 2;
    public byte minorTickType;
    public byte labelPosition = 3;

    public SeriesInfoRecord() {
    }

    public SeriesInfoRecord(byte majorTickType, byte minorTickType, byte labelPosition) {
        this.majorTickType = majorTickType;
        this.minorTickType = minorTickType;
        this.labelPosition = labelPosition;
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
