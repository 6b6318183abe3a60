/*
 * Models a chart as the root of its own element tree; the constructor makes the chart its own
 * document. The seriesTable holds the series data sheets, trend lines, error-bar sheets and the
 * texts tied to them, while chartGroups hold the series formats. getSeries counts across the
 * groups and getSheet indexes the table. Titles are found by link type among the decorations, and
 * the legend is made on demand. copyTo and cloneFor rebuild groups, sheets and decorations for
 * another chart by calling cloneFor on each.
 */
package com.tf.cvchart.doc;

import java.util.ArrayList;

/**
 * A chart, the top part of its own model: the data sheets its series are linked to and the texts
 * and labels attached to them, kept in its series table (the registry), its chart groups, its
 * plot area and its settings, the shapes drawn over it (text boxes, pictures), and the defaults
 * its texts take.
 */
public class ChartDocument extends ChartElement implements com.tf.cvcalc.doc.ShapeContent {
    /**
     * Holds the data sheets (charts), the error-bar sheets (boundCharts), the trend lines
     * (linkedCharts) and the texts and labels (decorations).
     */
    public final ChartRegistry seriesTable = new ChartRegistry();
    public ArrayList chartGroups = new ArrayList(); // ArrayList<ChartGroup>
    public final ChartPlotArea plotAreaHolder = new ChartPlotArea(this);
    public final ChartSettings chartSettings = new ChartSettings();
    public ArrayList drawings = new ArrayList(); // shapes drawn over the chart: text boxes, pictures
    public final ChartDefaults defaults = new ChartDefaults(this);

    /** The shapes drawn over the chart (drawings) as a shape list. */
    public com.tf.drawing.ShapeList getShapes() {
        // A new ShapeRange is made over drawings on every call.
        return new com.tf.drawing.ShapeRange(drawings);
    }
    /** The chart's legend, or null when it has none. */
    public ChartLegend legend;
    /** The data table drawn under its plot, or null. */
    public DataTable dataTable;
    /** The data it keeps for itself (its own table), or null: its series refer to cells. */
    public DataSheet dataSheet;
    /** The area the whole chart is drawn in, or null. */
    public ChartFrame chartFrame;
    /** The drawing container whose theme its shapes' colours resolve in, or null. */
    public com.tf.drawing.Cluster drawingContainer;
    /** The ids the book's chart registry keeps the chart under (com.tf.calc.doc.ChartRegistry), null for none. */
    public int[] linkedIds;

    /** The chart this one is joined to (a chart's copy to its source), or null. */
    public com.tf.cvcalc.doc.ShapeContent linked;
    /** The pivot table a pivot chart shows, by name (as "[Book1.xlsx]Sheet1!PivotTable1"), or null. */
    public String pivotSource;

    /** Joins the chart to another (as a copied chart control to its source). */
    @Override
    public void link(com.tf.cvcalc.doc.ShapeContent content) {
        linked = content;
    }

    public ChartDocument() {
        super(null);
        // super gets null because this can't be passed to it; field initialisers have already run
        // and were given the chart directly, and document is set to the chart itself here.
        document = this;
    }

    /**
     * The chart's own title (its text linked to the chart, link type 1), or null.
     */
    public ChartTitle getTitle() {
        for (int i = 0; i < seriesTable.decorations.size(); i++) {
            ChartTitle title = (ChartTitle) seriesTable.decorations.get(i);
            // Every decoration is cast to ChartTitle, and the first one with link type 1 is the
            // title.
            if (title.link.linkType == 1) {
                return title;
            }
        }
        return null;
    }

    /**
     * Makes the text the chart's own title, in place of one it had; null leaves the chart without
     * a title.
     */
    public void setTitle(ChartTitle title) {
        ChartTitle old = getTitle();
        if (old != null) {
            // Removing the old title first keeps a second title from being added beside it; a null
            // title only removes the old one.
            seriesTable.decorations.remove(old);
        }
        if (title == null) {
            return;
        }
        // The text's link type is overwritten with 1, whatever it was.
        title.link.linkType = 1;
        seriesTable.decorations.add(title);
    }

    /**
     * The chart's legend, made (not shown) when it has none.
     */
    public ChartLegend getLegend() {
        if (legend == null) {
            legend = new ChartLegend(this);
            // A legend made here is hidden, so asking for it doesn't make one appear on the chart.
            legend.format.visible = false;
        }
        return legend;
    }

    /**
     * Adds the series' data sheet, numbering its formats by its place among the chart's series; a
     * sheet of error bars (gridInfo) is kept with the series it belongs to instead.
     */
    public void addSeries(ChartSheet sheet) {
        if (sheet.gridInfo != null) {
            seriesTable.boundCharts.add(sheet);
            // Error-bar sheets take no chart index and aren't counted by getItemCount or indexed
            // by getSheet.
            return;
        }
        if (sheet.plotLayout != null) {
            // The index is the count before adding, so the first sheet gets 0 and the third gets
            // 2.
            sheet.plotLayout.setChartIndex((short) seriesTable.charts.size());
        }
        seriesTable.charts.add(sheet);
    }

    /**
     * The data label of the series at the index (its label for all its points), or null.
     */
    public ChartTitle getSeriesLabel(int chartIndex) {
        return com.tf.cvchart.doc.util.ChartLabelUtil.findLabel(this, chartIndex, -1);
    }

    /**
     * Adds a trend line's data sheet, kept with the series it derives from.
     */
    public void addTrendLine(ChartSheet trendLine) {
        seriesTable.linkedCharts.add(trendLine);
    }

    public ChartGroup getGroup(int index) {
        return (ChartGroup) chartGroups.get(index);
    }

    /**
     * The series group at the index, counting those of every chart group in order, or null past
     * the last.
     */
    public ChartSeries getSeries(int index) {
        for (int i = 0; i < chartGroups.size(); i++) {
            ChartGroup group = getGroup(i);
            // With groups of 2 and 3 series, index 3 passes the first group, drops to 1 and
            // returns the second group's series at 1.
            if (index < group.seriesList.size()) {
                return group.getSeries(index);
            }
            index -= group.seriesList.size();
        }
        return null;
    }

    /**
     * The format of the series group at the index (see getSeries), or null.
     */
    public ChartFormat getFormat(int index) {
        ChartSeries series = getSeries(index);
        return series == null ? null : series.format;
    }

    /**
     * The chart's main series group: the first of its first chart group.
     */
    public ChartSeries getMainFormat() {
        return getSeries(0);
    }

    /**
     * The data sheet of the series at the index, or null past the last one.
     */
    public ChartSheet getSheet(int index) {
        ArrayList sheets = seriesTable.charts;
        // Only the series data sheets are indexed here; error-bar and trend-line sheets are kept
        // in other lists.
        return index >= 0 && index < sheets.size() ? (ChartSheet) sheets.get(index) : null;
    }

    /**
     * Removes the series' data sheet with the texts and labels attached to it.
     */
    public void removeSheet(ChartSheet sheet) {
        seriesTable.removeChart(sheet);
    }

    /**
     * The number of series (data sheets) in the chart.
     */
    public int getItemCount() {
        return seriesTable.charts.size();
    }

    /**
     * The kind of stock chart it is, by its number of series: 3 high-low-close, 4 open-high-low-close
     * (or volume-high-low-close, in two chart groups), 5 volume-open-high-low-close; 0 when no
     * series group of it is drawn with high-low lines.
     */
    public int getStockType() {
        for (int i = 0; i < chartGroups.size(); i++) {
            ChartGroup group = getGroup(i);
            for (int j = 0; j < group.seriesList.size(); j++) {
                if (group.getSeries(j).isGetGridLineForOpenChartValue()) {
                    // The first series with high-low lines makes the result the total series count
                    // across all groups.
                    return getItemCount();
                }
            }
        }
        return 0;
    }

    /**
     * Puts a copy of this chart's content into the target chart, in place of the target's own:
     * its groups, data sheets, texts and labels (each copied for the target), plot area frame and
     * settings (as cloneFor copies them into a new chart).
     */
    public void copyTo(ChartDocument target) {
        // Each list of the target is cleared before it is filled, so the target's own groups,
        // sheets and texts are replaced, not added to.
        target.chartGroups.clear();
        for (int i = 0; i < chartGroups.size(); i++) {
            target.chartGroups.add(getGroup(i).cloneFor(target));
        }
        target.seriesTable.charts.clear();
        for (int i = 0; i < seriesTable.charts.size(); i++) {
            // Each data sheet is copied through cloneFor with the target, as the groups and
            // decorations are.
            target.seriesTable.charts.add(getSheet(i).cloneFor(target));
        }
        target.seriesTable.decorations.clear();
        for (int i = 0; i < seriesTable.decorations.size(); i++) {
            target.seriesTable.decorations.add(((ChartTitle) seriesTable.decorations.get(i)).cloneFor(target));
        }
        // The frame is assigned, not copied, so both charts share one frame object; orientation is
        // the only setting carried over.
        target.plotAreaHolder.frame = plotAreaHolder.frame;
        target.chartSettings.orientation = chartSettings.orientation;
        // The legend is replaced, and becomes null when this chart has none.
        target.legend = legend == null ? null : (ChartLegend) legend.cloneFor(target);
    }

    /**
     * A copy of this chart: its groups, data sheets, texts and labels, plot area frame and
     * settings (the document given is not used: a chart is its own document).
     */
    @Override
    public Object cloneFor(ChartDocument unused) {
        // A new chart, so its lists start empty and need no clearing, unlike in copyTo.
        ChartDocument result = new ChartDocument();
        for (int i = 0; i < chartGroups.size(); i++) {
            result.chartGroups.add(getGroup(i).cloneFor(result));
        }
        for (int i = 0; i < seriesTable.charts.size(); i++) {
            result.seriesTable.charts.add(getSheet(i).cloneFor(result));
        }
        for (int i = 0; i < seriesTable.decorations.size(); i++) {
            result.seriesTable.decorations.add(((ChartTitle) seriesTable.decorations.get(i)).cloneFor(result));
        }
        // As in copyTo, the frame is shared with this chart rather than copied.
        result.plotAreaHolder.frame = plotAreaHolder.frame;
        result.chartSettings.orientation = chartSettings.orientation;
        result.legend = legend == null ? null : (ChartLegend) legend.cloneFor(result);
        return result;
    }
}
