package com.tf.cvchart.doc;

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

    public ChartGroup(ChartDocument document) {
        super(document);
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

    /** The link type of the axis title at each index: 0 the category (horizontal) axis, 1 the value axis. */
    private static final short[] AXIS_TITLE_LINKS = { 3, 2, 7 };

    /**
     * The title of the axis at the index (0 category, 1 value, 2 depth), as the chart keeps it
     * among its texts, or null when the axis has none.
     */
    public ChartTitle getTitle(byte index) {
        java.util.ArrayList decorations = document.seriesTable.decorations;
        for (int i = 0; i < decorations.size(); i++) {
            ChartTitle title = (ChartTitle) decorations.get(i);
            if (title.link.linkType == AXIS_TITLE_LINKS[index]) {
                return title;
            }
        }
        return null;
    }

    /**
     * Gives the axis at the index (see getTitle) the title, in place of its own; null removes it.
     */
    public void setTitle(byte index, ChartTitle title) {
        ChartTitle old = getTitle(index);
        java.util.ArrayList decorations = document.seriesTable.decorations;
        if (title == null) {
            decorations.remove(old);
            return;
        }
        title.link.linkType = AXIS_TITLE_LINKS[index];
        if (old == null) {
            decorations.add(title);
        } else if (old != title) {
            decorations.set(decorations.indexOf(old), title);
        }
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartGroup result = new ChartGroup(document);
        for (int i = 0; i < seriesList.size(); i++) {
            result.seriesList.add(getSeries(i).cloneFor(document));
        }
        result.line = line;
        if (pos != null) {
            result.pos = (PositionRecord) pos.clone();
        }
        if (gapDepth != null) {
            result.gapDepth = (GapDepthRecord) gapDepth.clone();
        }
        return result;
    }
}
