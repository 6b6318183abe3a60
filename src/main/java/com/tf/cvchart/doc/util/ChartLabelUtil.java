/*
 * Reads and edits a chart document's texts through static helpers, and builds new chart parts for
 * a reader. Data labels are ChartTitle entries of link type 4 in chart.seriesTable.decorations:
 * findLabel finds one by series and point, makeLabel adds one when none exists, the setShow family
 * writes or removes the part each label shows, and isShown checks that every series agrees. The
 * create methods return new parts without adding them to the chart. isSeriesByRow decides the
 * chart's data direction from its first series' values or from the source area.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AxisInfoRecord;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.drawing.Cluster;
import com.tf.drawing.MSOColor;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.cvchart.doc.rec.LabelModeRecord;
import com.tf.cvchart.doc.rec.LegendInfoRecord;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.TableStyleItemView;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;

/**
 * The texts of a chart's titles and labels, and the parts a chart reader makes: data labels,
 * default texts, frames, series formats, the legend's place, trend lines.
 */
public final class ChartLabelUtil {

    private ChartLabelUtil() {
    }

    /**
     * The text a title shows: its own text, else, for the title of a chart of one series, the
     * name that series' data sheet keeps (its text of id 0); else an empty text.
     */
    public static String getTitleText(ChartTitle title, ChartDocument chart, Workbook2 book) {
        // A title's own text wins even when it is empty, since only null falls through.
        if (title.text != null) {
            return title.text;
        }
        // Only a chart of exactly one series borrows that series' name; charts with none or
        // several series fall to the empty text.
        if (chart.getItemCount() == 1) {
            ChartSheet sheet = chart.getSheet(0);
            TableStyleItemView name = sheet.findText(0);
            if (name != null && name.textRecord.text != null) {
                return name.textRecord.text;
            }
        }
        return "";
    }

    /**
     * The data label of the series' point (-1: of all its points), or null.
     */
    public static ChartTitle findLabel(ChartDocument chart, int chartIndex, int pointIndex) {
        // Scans the decorations in order and returns the first match, so of two labels for the
        // same point the later one is never found; every decoration is cast to ChartTitle, so the
        // list must hold nothing else.
        for (int i = 0; i < chart.seriesTable.decorations.size(); i++) {
            ChartTitle title = (ChartTitle) chart.seriesTable.decorations.get(i);
            if (title.link.linkType == 4 && title.isAt(chartIndex, pointIndex)) {
                return title;
            }
        }
        return null;
    }

    /**
     * Returns the existing label of the series' point, or creates one linked with type 4 to that
     * series and point and adds it to the decorations, so repeated calls reuse one label instead
     * of adding copies.
     */
    private static ChartTitle makeLabel(ChartDocument chart, int chartIndex, int pointIndex) {
        ChartTitle label = findLabel(chart, chartIndex, pointIndex);
        if (label == null) {
            label = new ChartTitle(chart);
            label.link = new LinkedDataRecord((short) 4, (short) chartIndex, (short) pointIndex);
            chart.seriesTable.decorations.add(label);
        }
        return label;
    }

    /**
     * Makes the data label of the series' point (-1: of all its points) show the part (0 the series
     * name, 1 the value, 2 the category, 3 the bubble size, 4 the percentage), or stop showing it;
     * a label that shows nothing any more is removed.
     */
    private static void setShow(ChartDocument chart, int chartIndex, int pointIndex, byte part, boolean show) {
        if (show) {
            // Replaces the label's categories with one for the part, so a label shows one part at
            // a time: showing the value (1) after the category (2) leaves only the value, and
            // isXValueShown then reports false.
            makeLabel(chart, chartIndex, pointIndex).categories = new ChartCategories(part);
        } else {
            ChartTitle label = findLabel(chart, chartIndex, pointIndex);
            // Removes the whole label only when the part being hidden is the one it shows; hiding
            // the category of a label that shows the value leaves that label as it is.
            if (label != null && label.categories != null && label.categories.type == part) {
                chart.seriesTable.decorations.remove(label);
            }
        }
    }

    /**
     * Part 2, the category; the next three pass 1, 3 and 4 in the same way.
     */
    public static void setShowText(ChartDocument chart, int chartIndex, int pointIndex, boolean show) {
        setShow(chart, chartIndex, pointIndex, (byte) 2, show);
    }

    public static void setShowValue(ChartDocument chart, int chartIndex, int pointIndex, boolean show) {
        setShow(chart, chartIndex, pointIndex, (byte) 1, show);
    }

    public static void setShowBubbleSize(ChartDocument chart, int chartIndex, int pointIndex, boolean show) {
        setShow(chart, chartIndex, pointIndex, (byte) 3, show);
    }

    public static void setShowPercentage(ChartDocument chart, int chartIndex, int pointIndex, boolean show) {
        setShow(chart, chartIndex, pointIndex, (byte) 4, show);
    }

    /**
     * Whether the series' data label (when it has one) shows its legend key.
     */
    public static void setShowSymbol(ChartDocument chart, int chartIndex, int pointIndex, boolean show) {
        // Changes only an existing label, so one of the setShow methods must have been called with
        // true first, or this has no effect.
        ChartTitle label = findLabel(chart, chartIndex, pointIndex);
        if (label != null) {
            label.textFormat.showKey = show;
        }
    }

    /**
     * The text between the parts the series' data label (when it has one) shows.
     */
    public static void setSeparator(ChartDocument chart, int chartIndex, int pointIndex, String separator) {
        // Like setShowSymbol, does nothing when the series' point has no label yet.
        ChartTitle label = findLabel(chart, chartIndex, pointIndex);
        if (label != null) {
            label.separator = separator;
        }
    }

    /**
     * Whether every series of the chart has a label for all its points showing the part (see
     * setShow); false for a chart without series.
     */
    private static boolean isShown(ChartDocument chart, byte part) {
        int count = chart.getItemCount();
        for (int i = 0; i < count; i++) {
            // Checks only each series' label for all points (-1); labels for single points don't
            // count.
            ChartTitle label = findLabel(chart, i, -1);
            if (label == null || label.categories == null || label.categories.type != part) {
                return false;
            }
        }
        // Reached only when every series passed, so this is false just for a chart of no series,
        // where the loop never ran.
        return count > 0;
    }

    /**
     * Part 0, the series name; the three below check 1, 2 and 4, and bubble size (3) has no such
     * check.
     */
    public static boolean isSeriesNameShown(ChartDocument chart) {
        return isShown(chart, (byte) 0);
    }

    public static boolean isYValueShown(ChartDocument chart) {
        return isShown(chart, (byte) 1);
    }

    public static boolean isXValueShown(ChartDocument chart) {
        return isShown(chart, (byte) 2);
    }

    public static boolean isPercentageShown(ChartDocument chart) {
        return isShown(chart, (byte) 4);
    }

    /**
     * Draws the line in the colour (resolved in the container's theme): the palette's nearest.
     */
    public static void applyLineColor(PlotAreaRecord line, MSOColor color, ColorPalette palette, Cluster container) {
        // Takes the palette entry closest to the resolved colour, so a colour outside the palette
        // is approximated; auto is cleared so the line is marked as set rather than automatic.
        line.color = palette.findNearestIndex(color.resolveAwtColor(container, 255));
        line.auto = false;
    }

    /**
     * Draws the marker's border (fore) or its interior in the colour: the palette's nearest.
     */
    public static void applyBoundsColor(ChartBoundsRecord marker, MSOColor color, ColorPalette palette, Cluster container,
            boolean fore) {
        // Uses the same nearest-colour lookup as applyLineColor; auto is cleared whichever side
        // was set.
        byte index = palette.findNearestIndex(color.resolveAwtColor(container, 255));
        if (fore) {
            marker.foreColor = index;
        } else {
            marker.backColor = index;
        }
        marker.auto = false;
    }

    /**
     * A frame with an automatic area and line of its own.
     */
    public static PlotAreaFrame createPlotAreaFrame(ChartDocument chart) {
        return new PlotAreaFrame(chart);
    }

    /**
     * A default text of the chart (id 2 all its texts, 3 its data labels) in the chart's font,
     * centred.
     */
    public static ChartTitle createDefaultText(ChartDocument chart, short id) {
        // Only the default id and a new font record are set here; everything else stays as the
        // ChartTitle constructor leaves it.
        ChartTitle text = new ChartTitle(chart);
        text.defaultId = id;
        text.font = new ChartFontRecord();
        return text;
    }

    /**
     * The format of a series' point (pointIndex -1: of the whole series) in the chart's series at
     * the index, all its parts automatic.
     */
    public static SeriesFormat createSeriesFormat(ChartDocument chart, short chartIndex, short pointIndex) {
        SeriesFormat format = new SeriesFormat(chart);
        // The chart index goes to the format and also into seriesRecord.rows, while the point
        // index is kept in seriesRecord.index.
        format.setChartIndex(chartIndex);
        format.seriesRecord.index = pointIndex;
        format.seriesRecord.rows = chartIndex;
        return format;
    }

    /**
     * The legend's place (0 bottom, 1 corner, 2 top, 3 right, 4 left), shown.
     */
    public static LegendInfoRecord create(ChartDocument chart, byte position) {
        // The position code is stored in markerType, and visible is set so
        // ChartUtil.getLegendPosition reports that code rather than 5.
        LegendInfoRecord format = new LegendInfoRecord();
        format.markerType = position;
        format.visible = true;
        return format;
    }

    /**
     * A trend line of the series at the index: a data sheet of its own, linked to that series
     * (one-based, as its axis info keeps it), of the kind (0 polynomial, 1 exponential, 2
     * logarithmic, 3 power, 4 moving average; as LabelModeRecord numbers them).
     */
    public static ChartSheet createFormat(ChartDocument chart, short seriesIndex, byte trendType) {
        ChartSheet trend = new ChartSheet(chart);
        // Links to the series' own data sheet; getSheet gets the zero-based index while axisIndex
        // below is one-based, so series 0 gets axisIndex 1.
        trend.link = chart.getSheet(seriesIndex);
        trend.axisInfo = new AxisInfoRecord();
        trend.axisInfo.axisIndex = (short) (seriesIndex + 1);
        trend.axisInfo.seriesIndex = seriesIndex;
        trend.trendMode = new LabelModeRecord();
        trend.trendMode.mode = trendType;
        // Gives the trend line a whole-series format (-1) under the same series index.
        trend.plotLayout = createSeriesFormat(chart, seriesIndex, (short) -1);
        return trend;
    }
    /**
     * A new text of the chart, not yet placed on it: its text, what it is attached to (link type:
     * 1 chart title, 2 value axis, 3 category axis, 4 series or point), the chart (series) and
     * item (point) index.
     */
    public static ChartTitle createTitle(ChartDocument chart, String text, short linkType, short chartIndex,
            short itemIndex) {
        // Unlike makeLabel, this does not add the title to the chart; the caller places it.
        ChartTitle title = new ChartTitle(chart);
        title.text = text;
        title.link = new LinkedDataRecord(linkType, chartIndex, itemIndex);
        return title;
    }

    /** A new legend of the chart, shown at the position (as create gives its place). */
    public static ChartLegend createLegend(ChartDocument chart, byte position) {
        // The format comes from create, so the legend starts visible at the given position.
        ChartLegend legend = new ChartLegend(chart);
        legend.format = create(chart, position);
        return legend;
    }

    /** Shows or hides the category names on every series' points (see setShowText). */
    public static void setShowXValue(ChartDocument chart, boolean show) {
        // Calls the single-series setter with point -1 for each series in turn; with no series it
        // does nothing.
        for (int i = 0; i < chart.getItemCount(); i++) {
            setShowText(chart, i, -1, show);
        }
    }

    /** Shows or hides the values on every series' points (see setShowValue). */
    public static void setShowYValue(ChartDocument chart, boolean show) {
        for (int i = 0; i < chart.getItemCount(); i++) {
            setShowValue(chart, i, -1, show);
        }
    }

    /** Shows or hides the series' names on every series' points. */
    public static void setShowSeriesName(ChartDocument chart, boolean show) {
        // Part 0 has no single-series setter, so setShow is called directly.
        for (int i = 0; i < chart.getItemCount(); i++) {
            setShow(chart, i, -1, (byte) 0, show);
        }
    }

    /** Shows or hides the percentages on every series' points (see setShowPercentage). */
    public static void setShowPercentage(ChartDocument chart, boolean show) {
        for (int i = 0; i < chart.getItemCount(); i++) {
            setShowPercentage(chart, i, -1, show);
        }
    }

    /**
     * Whether the chart's series run along rows of its sheet's cells (see the form below, judged
     * by the range its data comes from).
     */
    public static boolean isSeriesByRow(Workbook2 book, ActiveCellEdit chart) {
        // With no sheet, source stays null and the overload below returns false, meaning series by
        // column.
        RangeGroup source = chart.sheet == null ? null : ChartDocUtils.getSourceRanges(chart);
        return isSeriesByRow(book, chart.chart, chart.sheet, source == null ? null : source.getBoundingRange());
    }

    /**
     * Whether the chart's series run along rows: as its first series' values do (a row or a
     * column of several cells), else when the area is wider than it is high (series in columns
     * when there is no area).
     */
    public static boolean isSeriesByRow(Workbook2 book, ChartDocument doc, SpreadsheetSheet sheet, CellRange area) {
        ChartSheet series = doc == null ? null : doc.getSheet(0);
        // Only a values link of reference type 2 that carries a formula is evaluated; any other
        // link leaves the choice to the area.
        if (series != null && sheet != null && series.legendRecord.referenceType == 2 && series.legendRecord.formula != null) {
            Object ref = new FormulaEvaluator(book).evaluate(series.legendRecord.formula, sheet.getSheetIndex());
            if (ref instanceof RangeGroup && ((RangeGroup) ref).size() > 0) {
                CellRange values = ((RangeGroup) ref).getBoundingRange();
                // A square range, a single cell included, shows no direction and falls through to
                // the area: A1:A5 spans 4 rows against 0 columns and its first and last rows
                // differ, so series by column, while A1:E1 gives series by row.
                if (values.lastRow - values.firstRow != values.lastCol - values.firstCol) {
                    return values.firstRow == values.lastRow;
                }
            }
        }
        // Ties go to rows: B2:C3 spans 1 column and 1 row, and 1 >= 1 gives series by row; B2:C6,
        // 1 column against 4 rows, gives series by column.
        return area != null && area.lastCol - area.firstCol >= area.lastRow - area.firstRow;
    }
}
