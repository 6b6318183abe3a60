/*
 * Record tying a chart text to its target; by default it points at the chart title with no item.
 */
package com.tf.cvchart.doc.rec;

/**
 * What a chart text is attached to: the kind (1 chart title, 2 value axis, 3 category axis, 4 series or point, 7 depth axis), the chart (series) index and the item (point) index, -1 for none.
 */
public class LinkedDataRecord implements Cloneable {
    public short linkType = 1;
    public short chartIndex;
    /**
     * -1 means the text is tied to no particular point.
     */
    public short itemIndex = -1;

    public LinkedDataRecord() {
    }

    /**
     * The values are stored as given; none is checked against the ranges listed above.
     */
    public LinkedDataRecord(short linkType, short chartIndex, short itemIndex) {
        this.linkType = linkType;
        this.chartIndex = chartIndex;
        this.itemIndex = itemIndex;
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
