/*
 * Holds a bar group's gap, overlap and flags, with a default gap of 150 percent and no overlap.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * The format of a bar or column chart group: the gap between categories and the overlap of
 * the bars of one category, in percent of a bar's width; flags 2: bars run across (horizontal).
 */
public class BarRec extends ChartTypeRecord {
    public short gap = 150;
    public short overlap;
    public short flags;

    /**
     * Whether its bars run across (flags 2) rather than up.
     */
    public void setVertical(boolean vertical) {
        // Overwrites every flag bit, not just 2, so any other flag set earlier is cleared.
        flags = vertical ? (short) 2 : (short) 0;
    }

    @Override
    public byte getChartType() {
        return 1;
    }
}
