/*
 * Groups the series groups plotted on one set of axes and keeps their axes, plot-area frame and
 * position. Axis titles are not stored here: setAxisTitle and getAxisTitle read and edit the
 * document's seriesTable.decorations, picking entries by link type, so the document must be set.
 * addSeries takes the series' axisIndex from this group's place in document.chartGroups, so a
 * group should be added there before its series. cloneFor rebuilds the series and axes for the
 * target document.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AxisParentRecord;
import com.tf.cvchart.doc.rec.GapDepthRecord;
import com.tf.cvchart.doc.rec.PositionRecord;

import java.util.ArrayList;

/**
 * A chart group: the series groups drawn on one pair of axes (seriesList), and the format of the
 * series lines joining its stacked columns (line; null: none).
 */
public class ChartGroup extends ChartElement {
    public ArrayList seriesList = new ArrayList(); // ArrayList<ChartSeries>
    public PlotAreaFrame line;
    /** Where its plot area stands when placed by hand, or null (laid out automatically). */
    public PositionRecord pos;
    /** The depth between its series' rows when drawn in three dimensions, or null: the default. */
    public GapDepthRecord gapDepth;
    /** Its axes by type (0 category or x, 1 value or y, 2 series or z; null: none). */
    public final ChartRecordGroup[] axes = new ChartRecordGroup[3];
    /** The frame of its plot area (null: none of its own). */
    public PlotAreaFrame plotArea;
    /** Its axis group record: its index among the chart's axis groups. */
    public AxisParentRecord records = new AxisParentRecord();

    public ChartGroup(ChartDocument document) {
        super(document);
    }

    /**
     * type indexes the axes array directly: values outside 0 to 2 throw
     * ArrayIndexOutOfBoundsException, and null means the group has no axis of that type.
     */
    public ChartRecordGroup getAxis(byte type) {
        return axes[type];
    }

    public void setAxis(byte type, ChartRecordGroup axis) {
        axes[type] = axis;
    }

    /**
     * Gives the axis of the type (0 category, 1 value, 2 series) its title: the chart's text linked
     * to that axis (link type 3, 2 or 7), in place of one the axis had.
     */
    public void setAxisTitle(byte type, ChartTitle title) {
        // Any type other than 0 or 1 maps to 7, so type 2 and type 5 both address the same title.
        short linkType = type == 0 ? (short) 3 : type == 1 ? (short) 2 : (short) 7;
        java.util.ArrayList titles = document.seriesTable.decorations;
        // Walks backwards so removing an entry does not shift entries still to be checked; every
        // entry with the link type goes, duplicates included, and each entry must be a ChartTitle.
        for (int i = titles.size() - 1; i >= 0; i--) {
            if (((ChartTitle) titles.get(i)).link.linkType == linkType) {
                titles.remove(i);
            }
        }
        // null: the axis is left without a title
        if (title == null) {
            return;
        }
        // The passed title's own link type is overwritten, so any ChartTitle can be given; it is
        // added at the end of decorations.
        title.link.linkType = linkType;
        titles.add(title);
    }

    /**
     * The title of the axis of the type (0 category, 1 value, 2 series): the chart's text linked
     * to that axis (see setAxisTitle), or null.
     */
    public ChartTitle getAxisTitle(byte type) {
        short linkType = type == 0 ? (short) 3 : type == 1 ? (short) 2 : (short) 7;
        java.util.ArrayList titles = document.seriesTable.decorations;
        // Returns the first match; right after setAxisTitle there is only one per link type.
        for (int i = 0; i < titles.size(); i++) {
            if (((ChartTitle) titles.get(i)).link.linkType == linkType) {
                return (ChartTitle) titles.get(i);
            }
        }
        return null;
    }

    /**
     * Adds the series group, drawn on this group's axes.
     */
    public void addSeries(ChartSeries series) {
        seriesList.add(series);
        // indexOf gives -1 when this group is not yet in document.chartGroups, and the series then
        // falls back to axis group 0; e.g. the group at index 1 gives its series axisIndex 1.
        int index = document.chartGroups.indexOf(this);
        series.axisIndex = index < 0 ? 0 : index;
    }

    public ChartSeries getSeries(int index) {
        return (ChartSeries) seriesList.get(index);
    }

    /**
     * The chart type its series groups share, or 17 when they differ (each then drawn as its own
     * type) or it has none.
     */
    public GapDepthRecord getGapDepthRecord() {
        return gapDepth;
    }

    /**
     * Starts at 17 so an empty group reports 17; series types 1, 1 give 1, while 1, 3 return 17 as
     * soon as the second differs.
     */
    public byte getType() {
        byte type = 17;
        for (int i = 0; i < seriesList.size(); i++) {
            byte seriesType = getSeries(i).chartType;
            if (i > 0 && seriesType != type) {
                return 17;
            }
            type = seriesType;
        }
        return type;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartGroup result = new ChartGroup(document);
        for (int i = 0; i < seriesList.size(); i++) {
            // Series are added straight to the list, not through addSeries, so each copy keeps its
            // source's axisIndex instead of looking up its place in the new document.
            result.seriesList.add(getSeries(i).cloneFor(document));
        }
        // The line and plotArea frames are shared with the copy, not copied; pos, gapDepth and
        // records are cloned and axes rebuilt for the new document.
        result.line = line;
        if (pos != null) {
            result.pos = (PositionRecord) pos.clone();
        }
        if (gapDepth != null) {
            result.gapDepth = (GapDepthRecord) gapDepth.clone();
        }
        for (int i = 0; i < axes.length; i++) {
            if (axes[i] != null) {
                result.axes[i] = (ChartRecordGroup) axes[i].cloneFor(document);
            }
        }
        result.plotArea = plotArea;
        result.records = (AxisParentRecord) records.clone();
        return result;
    }
}
