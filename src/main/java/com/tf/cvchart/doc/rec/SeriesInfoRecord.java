package com.tf.cvchart.doc.rec;

/**
 * Which of a chart group's series are plotted: the first and last index and their count.
 */
public class SeriesInfoRecord implements Cloneable {
    public int firstIndex;
    public int lastIndex;
    public int count;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
