/*
 * Models one series group: its chart type number, stacking, 3-D settings, bar and text records,
 * and the frames of its up-down bars and lines. setChartType fills the type fields from a
 * ChartTypeRecord and keeps that record, while the is-methods answer drawing questions from
 * chartType, the group format, the kept record or defaultFormat. When the record is a BarRec the
 * same object becomes barFormat, and cloneFor keeps that link in the copy. Frames are shared
 * between a series group and its copy; records and formats are cloned.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.Chart3DRecord;
import com.tf.cvchart.doc.rec.ChartTextRecord;
import com.tf.cvchart.doc.rec.charttype.BarRec;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.LineChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.SurfaceChartTypeRecord;

/**
 * A chart's series group: its chart type (0, 1 bar and column, 2, 3 line, 4 pie, 5 scatter, 6, 7
 * area, 8 doughnut, 9 radar, 10 surface, 11 bubble, 14 filled radar), its group format, the format
 * its series take when they have none of their own, and its trend line; stacked when its series are drawn on top of each other, reversed when its
 * value axis runs the other way.
 */
public class ChartSeries extends ChartElement {
    public byte chartType;
    public ChartFormat format;
    public SeriesFormat defaultFormat;
    public TrendLine trendLine;
    public boolean stacked;
    /** Whether a surface is filled (false: drawn as its wire frame). */
    public boolean filled = true;
    public boolean reversed;
    /** Its bars' gap and overlap (bar and column groups). */
    public BarRec barFormat = new BarRec();
    /** The text format of its labels (their rotation). */
    public ChartTextRecord textProps = new ChartTextRecord();
    /** Whether it was converted from another chart format, its plot then kept to its bars' size. */
    public boolean migrated;
    /** Whether it is drawn in three dimensions. */
    public boolean threeDimensional;
    /** The format of the up and down bars between its first and last series (stock charts), or null: none. */
    public PlotAreaFrame upDownBar;
    /** The format of its down bars, or null: none of their own. */
    public PlotAreaFrame downBar;
    /** The formats of its lines dropped from each point to the axis and joining each category's highest and lowest points, or null: none. */
    public PlotAreaFrame dropLines;
    public PlotAreaFrame hiLowLines;
    /** Its chart type's own record (a line group's LineChartTypeRecord, a surface group's SurfaceChartTypeRecord), or null. */
    public Object chartTypeRecord;
    /** The axis group it is drawn on (0 primary, 1 secondary): its chart group's place. */
    public int axisIndex;
    /** How it is drawn in three dimensions (null: flat, or the defaults). */
    public Chart3DRecord threeDRecord;

    public ChartSeries(ChartDocument document) {
        super(document);
        // format is never null after construction, so setChartType only creates one when a caller
        // has set it to null.
        format = new ChartFormat(document);
    }

    /**
     * Makes it a series group of the record's chart type: its type number, its stacking, a bar
     * group's bar format the record; null (a type the model has no record for) leaves it as it is.
     */
    public void setChartType(ChartTypeRecord record) {
        if (record == null) {
            return;
        }
        // The record itself is kept, not a copy, so later changes to it show in isStacked and
        // isVertical.
        chartTypeRecord = record;
        chartType = record.getChartType();
        stacked = record.isStacked();
        // For a bar record, barFormat and chartTypeRecord become the same object; cloneFor relies
        // on this identity.
        if (record instanceof BarRec) {
            barFormat = (BarRec) record;
        }
        if (format == null) {
            format = new ChartFormat(document);
        }
        if (defaultFormat == null) {
            defaultFormat = new SeriesFormat(document);
        }
    }

    /**
     * Stacked when made so, or when its chart type's record says it is.
     */
    public boolean isStacked() {
        // && binds before ||, and instanceof is false for null, so with no record the result is
        // just stacked.
        return stacked || chartTypeRecord instanceof ChartTypeRecord && ((ChartTypeRecord) chartTypeRecord).isStacked();
    }

    /**
     * Whether its 3-D series stand side by side rather than one behind the other.
     */
    public boolean isClustered() {
        // A group without a 3-D record is never clustered.
        return threeDRecord != null && threeDRecord.clustered;
    }

    /**
     * Whether its pie slices stand out from the centre.
     */
    public boolean isExploded() {
        // False when there is no defaultFormat or pie offset record; an offset of 0 or less counts
        // as not exploded.
        return defaultFormat != null && defaultFormat.pieOffsetRecord != null && defaultFormat.pieOffsetRecord.offset > 0;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isFilled() {
        return filled;
    }

    /**
     * Whether its categories run up the side (bars), its series then listed bottom up.
     */
    public boolean isVertical() {
        // True when the group format is flipped, or the kept record is a BarRec whose flags equal
        // exactly 2; flags 3, for example, gives false unless the format is flipped.
        return format != null && format.isFlipped() || chartTypeRecord instanceof BarRec && ((BarRec) chartTypeRecord).flags == 2;
    }

    /**
     * Whether its points are joined by high-low lines (a high-low group: stock charts).
     */
    public boolean isGetGridLineForOpenChartValue() {
        // Checks only the group format's kind (groupType 15); the chart type plays no part.
        return format != null && format.groupType == 15;
    }

    public boolean isMigrated() {
        return migrated;
    }

    /**
     * Whether it is drawn as lines and points (line, scatter, radar), whose markers may reach
     * past the plot's edge.
     */
    public boolean isPlain() {
        // Type numbers 2, 3, 5 and 9; e.g. 5 gives true, 1 gives false.
        return chartType == 2 || chartType == 3 || chartType == 5 || chartType == 9;
    }

    /**
     * Whether it is drawn as bubbles, which may reach past the plot's edge.
     */
    public boolean isSpecial() {
        return chartType == 11;
    }

    public boolean isSurface() {
        return chartType == 10;
    }

    public boolean isBubble() {
        return chartType == 11;
    }

    /**
     * Whether the legend names the categories rather than the series: pies and doughnuts.
     */
    public boolean isCategoryLabeled() {
        return chartType == 4 || chartType == 8;
    }

    /**
     * Whether the legend names the categories when the group varies its colours by point: the
     * types drawn along a category axis (bar, column, line, area, radar).
     */
    public boolean isVaryColorLabeled() {
        // Trace: type 1 is not 4 or 8, nor 5, 10 or 11, so true; type 4 fails at the first test.
        return !isCategoryLabeled() && chartType != 5 && !isSurface() && !isBubble();
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartSeries result = new ChartSeries(document);
        result.chartType = chartType;
        if (format != null) {
            result.format = (ChartFormat) format.cloneFor(document);
        }
        result.stacked = stacked;
        result.filled = filled;
        result.reversed = reversed;
        // barFormat is cloned before chartTypeRecord is handled, so the copy can point its record
        // at its own barFormat below.
        result.barFormat = (BarRec) barFormat.clone();
        result.textProps = (ChartTextRecord) textProps.clone();
        result.migrated = migrated;
        result.threeDimensional = threeDimensional;
        result.axisIndex = axisIndex;
        if (threeDRecord != null) {
            result.threeDRecord = (Chart3DRecord) threeDRecord.clone();
        }
        // The four frames are shared with the copy, not copied.
        result.upDownBar = upDownBar;
        result.downBar = downBar;
        result.dropLines = dropLines;
        result.hiLowLines = hiLowLines;
        // Line and surface records are tested first; a null record, or one that fits no branch,
        // leaves the copy's chartTypeRecord null.
        if (chartTypeRecord instanceof LineChartTypeRecord) {
            result.chartTypeRecord = ((LineChartTypeRecord) chartTypeRecord).clone();
        } else if (chartTypeRecord instanceof SurfaceChartTypeRecord) {
            result.chartTypeRecord = ((SurfaceChartTypeRecord) chartTypeRecord).clone();
        } else if (chartTypeRecord == barFormat) {
            result.chartTypeRecord = result.barFormat;
        } else if (chartTypeRecord instanceof ChartTypeRecord) {
            result.chartTypeRecord = ((ChartTypeRecord) chartTypeRecord).clone();
        }
        // defaultFormat and trendLine are rebuilt for the target document; since the constructor
        // leaves both null, a missing one stays null in the copy.
        if (defaultFormat != null) {
            result.defaultFormat = (SeriesFormat) defaultFormat.cloneFor(document);
        }
        if (trendLine != null) {
            result.trendLine = (TrendLine) trendLine.cloneFor(document);
        }
        return result;
    }
}
