package com.tf.cvchart.doc;

/**
 * How a chart is shown: its orientation (2 drawn the other way round, its plot area's automatic
 * fill then painted in the default colour).
 */
public class ChartSettings {
    public short orientation;

    public short getOrientation() {
        return orientation;
    }
}
