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
