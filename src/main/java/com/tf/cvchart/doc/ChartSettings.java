/*
 * Plain holder of a chart's display settings; it is not a ChartElement, keeps no document and has
 * no cloneFor.
 */
package com.tf.cvchart.doc;

/**
 * How a chart is shown: its orientation (2 drawn the other way round, its plot area's automatic
 * fill then painted in the default colour).
 */
public class ChartSettings {
    public short orientation;
    /** The kind of chart it is (1 a chart embedded in a sheet), how many axis groups it uses. */
    public short type;
    /**
     * Starts at 1, one axis group, until set otherwise.
     */
    public short groupCount = 1;
    /** Whether it follows changes of the cells it plots. */
    public boolean autoUpdate;

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public short getOrientation() {
        return orientation;
    }
}
