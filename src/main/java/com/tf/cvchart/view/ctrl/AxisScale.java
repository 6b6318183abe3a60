/*
 * apply rewrites the axis' unit and bounds in place, so it must run after refresh has set the raw
 * bounds, and it relies on refresh keeping the span above zero.
 */
package com.tf.cvchart.view.ctrl;

/**
 * The automatic scale of an axis: a major unit of 1, 2 or 5 times a power of ten giving at most
 * ten steps over the axis' values, its bounds rounded out to the unit.
 */
public final class AxisScale {
    private static final int MAX_STEPS = 10;
    private final AxisCtrl axis;

    AxisScale(AxisCtrl axis) {
        this.axis = axis;
    }

    public void apply() {
        double span = axis.maxValue - axis.minValue;
        // Starts one decade below the span's magnitude and widens through nextUnit. For example,
        // span 37: the start unit is 1, then 2 (18.5 steps), then 5 (7.4 steps), so the unit is 5.
        double unit = Math.pow(10, Math.floor(Math.log10(span)) - 1);
        while (span / unit > MAX_STEPS) {
            unit = AxisCtrl.nextUnit(unit);
        }
        axis.majorUnit = unit;
        // Bounds round outward to whole units: with unit 5, 0 to 37 becomes 0 to 40, and -3
        // becomes -5.
        axis.minValue = Math.floor(axis.minValue / unit) * unit;
        axis.maxValue = Math.ceil(axis.maxValue / unit) * unit;
    }
}
