/*
 * Describes a chart's data as numeric codes and counts; categories, values and bubble sizes start
 * as numbers and every count starts at zero.
 */
package com.tf.cvchart.doc.rec;

/**
 * The shape of a chart's data: category and value types (1 numbers, 3 text), the counts of values and bubble sizes, the series' cycle and kind.
 */
public class SheetPropertiesRecord implements Cloneable {
    public short categoryType = 1;
    public short valueType = 1;
    public int valueCount;
    public short bubbleType = 1;
    public int bubbleCount;
    public short seriesCycle;
    public short type;
    /** How many points its last styled data point stands for (the points that repeat its style). */
    public short repeatCount;
    public short repeatLength;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
