/*
 * Describes one data source of a chart. The constructor fixes which part of the chart the source
 * feeds, and the other fields are filled in afterwards; clone copies the formula bytes.
 */
package com.tf.cvchart.doc.rec;

/**
 * Where a chart's data comes from, one for each part: type 0 the series name (title), 1 the
 * values, 2 the categories, 3 the bubble sizes. referenceType 0 is automatic, 1 text typed in the
 * chart, 2 a reference into the sheets (formula holds its parsed tokens), 4 an error; its number
 * format the source's (linked) or its own (formatIndex).
 */
public class ChartCategories implements Cloneable {
    public byte type;
    public byte referenceType;
    public byte[] formula;
    /** Whether its number format is the source cells' (linked) rather than its own. */
    public boolean linked = true;
    /** Its own number format (the book's format index). */
    public short formatIndex;

    /**
     * Only type is set; referenceType starts at 0, automatic, and formula at null.
     */
    public ChartCategories(byte type) {
        this.type = type;
    }

    @Override
    public Object clone() {
        try {
            ChartCategories c = (ChartCategories) super.clone();
            // The token bytes are copied so that editing the copy's formula cannot change this
            // source; a null formula stays null.
            if (formula != null)
                c.formula = formula.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
