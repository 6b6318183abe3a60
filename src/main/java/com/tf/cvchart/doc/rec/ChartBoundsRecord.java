/*
 * Marker format record with palette colours plus optional theme colours; callers test for the
 * theme colours with hasForeSchemeColor and hasBackSchemeColor.
 */
package com.tf.cvchart.doc.rec;

import com.tf.drawing.MSOColor;

/**
 * A data point's marker format: type (0 none, 1 square, 2 diamond, 3 triangle, 4 X, 5 star,
 * 6 short bar, 7 long bar, 8 circle, 9 plus), size in twips, palette colours or theme colours
 * for the border (fore) and the interior (back).
 */
public class ChartBoundsRecord implements Cloneable {
    /**
     * A new record is an automatic square marker 100 twips in size.
     */
    public int markerType = 1;
    public int markerSize = 100;
    public int foreColor;
    public int backColor;
    public MSOColor foreSchemeColor;
    public MSOColor backSchemeColor;
    public boolean auto = true;
    public boolean noFill;
    public boolean noBorder;

    public ChartBoundsRecord() {
    }

    /**
     * Sets only the type and the auto flag; the size, colours and fill flags keep their defaults.
     */
    public ChartBoundsRecord(int markerType, boolean auto) {
        this.markerType = markerType;
        this.auto = auto;
    }

    public boolean hasForeSchemeColor() {
        return foreSchemeColor != null;
    }

    public boolean hasBackSchemeColor() {
        return backSchemeColor != null;
    }

    @Override
    public Object clone() {
        try {
            // The copy is shallow, so both records refer to the same MSOColor objects.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
