package com.tf.cvchart.doc.rec.charttype;

/**
 * The format of a bar or column chart group: the gap between categories and the overlap of
 * the bars of one category, in percent of a bar's width; flags 2: bars run across (horizontal).
 */
public class BarRec implements Cloneable {
    public short gap = 150;
    public short overlap;
    public short flags;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
