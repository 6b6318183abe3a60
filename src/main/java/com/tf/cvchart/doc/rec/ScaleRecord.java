/*
 * Holds a category axis' scale settings as plain public fields, set one by one or all at once
 * through the full constructor, and copied with clone.
 */
package com.tf.cvchart.doc.rec;

/**
 * A category (or series) axis' scale: where the other axis crosses it (at a category, or at its
 * end), how often its labels and ticks stand, whether values cross between categories, reversed.
 */
public class ScaleRecord implements Cloneable {
    /**
     * Kept as a double, though the full constructor takes a short and widens it.
     */
    public double crossAt;
    public boolean atEnd;
    /** How many categories each label and each tick mark stand for. */
    public short labelFrequency = 1;
    public short tickFrequency = 1;
    /** Whether the value axis crosses between categories (points drawn between tick marks). */
    public boolean crossBetween = true;
    /** Whether its categories run the other way (last first). */
    public boolean reversed;

    public ScaleRecord() {
    }

    /**
     * The parameter order differs from the field order: crossAt comes before the frequencies, and
     * atEnd comes after crossBetween, so the booleans must be passed in this order.
     */
    public ScaleRecord(short crossAt, short labelFrequency, short tickFrequency, boolean crossBetween,
            boolean atEnd, boolean reversed) {
        this.crossAt = crossAt;
        this.labelFrequency = labelFrequency;
        this.tickFrequency = tickFrequency;
        this.crossBetween = crossBetween;
        this.atEnd = atEnd;
        this.reversed = reversed;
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
