/*
 * Layout record whose position and size are automatic by default; clone copies every primitive
 * field.
 */
package com.tf.cvchart.doc.rec;

/**
 * How a chart element is placed: its placing modes (type, the corners' modes), whether its place
 * and size are automatic, and where it stands when placed by hand (x, y in 1/4000 of the chart).
 */
public class ChartLayoutRecord implements Cloneable {
    public short type;
    /**
     * Both corner modes start at 2 and type at 0; the two-argument constructor changes only the
     * corner modes.
     */
    public short topLeftMode = 2;
    public short bottomRightMode = 2;
    public boolean autoPosition = true;
    public boolean autoSize = true;
    /**
     * x and y are in 1/4000 of the chart, so x = 2000 places the element halfway across.
     */
    public int x;
    public int y;

    public ChartLayoutRecord() {
    }

    public ChartLayoutRecord(short topLeftMode, short bottomRightMode) {
        this.topLeftMode = topLeftMode;
        this.bottomRightMode = bottomRightMode;
    }

    public void setAutoPosition(boolean autoPosition) {
        this.autoPosition = autoPosition;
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
