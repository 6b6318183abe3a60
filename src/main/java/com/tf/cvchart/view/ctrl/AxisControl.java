/*
 * The counts and the stacked flag are public fields that the builder sets directly; the axes are
 * registered by type with setAxis and looked up with findAxis.
 */
package com.tf.cvchart.view.ctrl;

import java.util.HashMap;

import com.tf.cvchart.doc.ChartElement;

/**
 * The axes of a chart group as drawn: the number of categories and of series it plots, whether
 * its values are stacked, and its axes by type (0 category, 1 value, 2 series, 3 secondary
 * value).
 */
public class AxisControl extends ContainerControl {
    public int categoryCount;
    public int seriesCount;
    public boolean stacked;
    /**
     * Keys are boxed Bytes, so lookups must also box a byte; an Integer key with the same number
     * would not match.
     */
    protected final HashMap axes = new HashMap(); // HashMap<Byte, ChartControl>

    public AxisControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    /**
     * The number of series (series true) or of categories (false) the group plots.
     */
    public int getCount(boolean series) {
        // Both counts stay 0 until a caller assigns them.
        return series ? seriesCount : categoryCount;
    }

    public boolean isStacked() {
        return stacked;
    }

    public void setAxis(byte type, ChartControl axis) {
        // A second axis of the same type replaces the first; a null axis is stored, and findAxis
        // then gives null as if none were set.
        axes.put(Byte.valueOf(type), axis);
    }

    /**
     * The axis of the given type, or null when the group has none.
     */
    public ChartControl findAxis(byte type) {
        return (ChartControl) axes.get(Byte.valueOf(type));
    }
}
