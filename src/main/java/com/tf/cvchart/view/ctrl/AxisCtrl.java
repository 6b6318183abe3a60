/*
 * The builder makes an axis, calls refresh to take its data bounds and then AxisScale.apply to
 * round them to a major unit. The painter set here draws its child controls. The position drives
 * both getAxisLine and isOpposite, and the parent must be the group control for isSecondary and
 * getDepth to see its settings.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.ChildrenPainter;
import com.tf.cvchart.view.ctrl.chart3d.Chart3DInfo;

import java.awt.geom.Line2D;

/**
 * One axis of a chart group as drawn (type 0 category, 1 value, 2 series) on its side of the
 * plot (position 0 left, 1 bottom, 2 right, 3 top): its scale (minValue to maxValue in steps of
 * majorUnit), reversed when it runs the other way, its tick style and number format; its parts
 * as drawn (gridlines, axis line, tick labels) are its children, placed in its group's space.
 */
public class AxisCtrl extends ContainerControl {
    public final byte type;
    public byte position;
    public double minValue;
    /**
     * Defaults give a span of 1 before refresh runs, so getSpan is never zero on a new axis.
     */
    public double maxValue = 1;
    public double majorUnit = 1;
    public boolean reversed;
    public boolean dateAxis;
    public short tickStyle;
    public int numFormat;
    public boolean logarithmic;
    /**
     * Holds a back reference to this axis, whose fields apply rewrites in place.
     */
    public final AxisScale scaleInfo = new AxisScale(this);
    /**
     * One shared flat view, returned for every axis not in a 3-D group.
     */
    private static final Chart3DInfo FLAT = new Chart3DInfo();

    public AxisCtrl(ChartElement model, ChartControl parent, byte type, byte position) {
        super(model, parent);
        this.type = type;
        this.position = position;
        painter = new ChildrenPainter(this);
    }

    /**
     * Takes the bounds of the values the chart plots (a value axis starting from 0 unless all its
     * values lie below or above it; a stacked group's, of its stacks; a category axis, of the
     * series' x values, as a scatter group plots them).
     */
    public void refresh() {
        ChartContext context = getContext();
        ChartDocument chart = context.getChart();
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        // a stacked group plots each category's running sums (positive and negative apart)
        boolean stacked = type != 0 && parent instanceof AxisControl && ((AxisControl) parent).stacked;
        // Running sums are kept per point index j: positives under key j, negatives under -j - 1.
        // For example, series [3, -2] and [4, -1] give point 0 sums 3 then 7, point 1 sums -2 then
        // -3, so the bounds are -3 and 7.
        java.util.HashMap sums = new java.util.HashMap();
        for (int i = 0; i < chart.getItemCount(); i++) {
            // A category axis reads the series' x values as parsed by getXValues, and any other
            // type reads the plotted values.
            Double[] values = type == 0 ? getXValues(context, i) : context.getValues(i);
            for (int j = 0; values != null && j < values.length; j++) {
                // Empty cells (null) are skipped, so they neither widen the bounds nor add to a
                // stack.
                if (values[j] != null) {
                    double v = values[j].doubleValue();
                    if (stacked) {
                        Integer key = Integer.valueOf(v < 0 ? -j - 1 : j);
                        Double sum = (Double) sums.get(key);
                        v += sum == null ? 0 : sum.doubleValue();
                        sums.put(key, Double.valueOf(v));
                    }
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        // No value seen leaves min above max; the axis then defaults to 0 to 1.
        if (min > max) {
            min = 0;
            max = 1;
        }
        // Zero is always inside the bounds: values 5 to 9 give 0 to 9, and -4 to -1 give -4 to 0.
        minValue = Math.min(min, 0);
        maxValue = Math.max(max, 0);
        // When every value is 0, both bounds are 0; one unit is added so the span, and the log in
        // AxisScale, stay defined.
        if (minValue == maxValue) {
            maxValue = minValue + 1;
        }
    }

    /**
     * The x values of the series at the index (a scatter series): its categories' texts read as
     * numbers; when one is not a number, the points' numbers 1, 2 ... instead.
     */
    public static Double[] getXValues(ChartContext context, int index) {
        String[] labels = context.getLabels(index, true);
        Double[] xs = new Double[labels.length];
        try {
            for (int i = 0; i < labels.length; i++) {
                // One unparsable label throws out of the whole loop, so labels "1", "x", "3" give
                // 1, 2, 3 rather than mixing parsed and counted values.
                xs[i] = Double.valueOf(labels[i].trim());
            }
        } catch (NumberFormatException e) {
            for (int i = 0; i < labels.length; i++) {
                xs[i] = Double.valueOf(i + 1);
            }
        }
        return xs;
    }

    public short getTickStyle() {
        return tickStyle;
    }

    public boolean isDateAxis() {
        return dateAxis;
    }

    public int getNumFormat() {
        return numFormat;
    }

    public boolean isReversed() {
        return reversed;
    }

    public byte getAxisType() {
        return type;
    }

    public double getSpan() {
        return maxValue - minValue;
    }

    public boolean isLogarithmic() {
        return logarithmic;
    }

    /** Whether it belongs to the secondary group. */
    public boolean isSecondary() {
        // False when the parent is not a group control, such as an axis made under another
        // container.
        return parent instanceof SeriesGroupCtrl && ((SeriesGroupCtrl) parent).isSecondary();
    }

    /** Whether it stands on the far side (right or top) rather than the near one. */
    public boolean isOpposite() {
        // Positions 0 and 1 (left, bottom) and any other value count as near.
        return position == 2 || position == 3;
    }

    /**
     * The depth of its group's view (none for a flat group).
     */
    public Chart3DInfo getDepth() {
        // The 3-D info comes from the group's view only when the group says it is 3-D; otherwise
        // the shared flat instance is returned.
        if (parent instanceof SeriesGroupCtrl && ((SeriesGroupCtrl) parent).is3D()) {
            return ((SeriesGroupCtrl) parent).view3D.info;
        }
        return FLAT;
    }

    /**
     * The line it is drawn along: the side of its group's rectangle it stands on, in the
     * group's parent's space.
     */
    public Line2D.Double getAxisLine() {
        // Reads the parent's bounds, not its own, so the line moves with the group's rectangle.
        int left = parent.x;
        int top = parent.y;
        int right = left + parent.width;
        int bottom = top + parent.height;
        switch (position) {
            case 0:
                return new Line2D.Double(left, top, left, bottom);
            case 2:
                return new Line2D.Double(right, top, right, bottom);
            case 3:
                return new Line2D.Double(left, top, right, top);
            // Position 1 and any unknown value both give the bottom edge.
            default:
                return new Line2D.Double(left, bottom, right, bottom);
        }
    }

    /**
     * The unit after the given one in the steps 1, 2, 5 times a power of ten.
     */
    public static double nextUnit(double unit) {
        // For example, unit 1 gives power 1 and m 1, so 2; then 2 gives 5 and 5 gives 10. Unit 0.5
        // gives power 0.1 and m 5, so 1.0.
        double power = Math.pow(10, Math.floor(Math.log10(unit)));
        double m = Math.round(unit / power);
        return m < 2 ? 2 * power : m < 5 ? 5 * power : 10 * power;
    }
}
