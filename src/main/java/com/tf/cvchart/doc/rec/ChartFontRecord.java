/*
 * Cloneable font reference for chart text; both constructors leave autoScale true.
 */
package com.tf.cvchart.doc.rec;

/**
 * The font a chart text uses: an index into the book's font table, and whether it scales with the chart.
 */
public class ChartFontRecord implements Cloneable {
    public short fontIndex;
    public boolean autoScale = true;

    public ChartFontRecord() {
    }

    /**
     * fontIndex is stored as given and is not checked against the book's font table here.
     */
    public ChartFontRecord(short fontIndex) {
        this.fontIndex = fontIndex;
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
