package com.tf.cvchart.doc.rec;

/**
 * How a chart text is set: its alignment (horizontal 1 left, 2 centre, 3 right; vertical 1 top,
 * 2 centre, 3 bottom), its rotation in degrees, its font weight (400 normal, 700 bold), and
 * whether it is drawn with a border, whether its font follows the chart's (autoFont) and whether
 * its size follows the chart's (autoSize).
 */
public class ChartTextRecord implements Cloneable {
    public byte horizontalAlign = 2;
    public byte verticalAlign = 2;
    public short rotation;
    public short fontWeight = 400;
    public boolean border;
    public boolean autoFont = true;
    public boolean autoSize = true;

    public ChartTextRecord() {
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
