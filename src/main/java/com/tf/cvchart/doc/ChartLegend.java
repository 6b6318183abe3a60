/*
 * Holds a legend's frame, entry text format, position record and layout flags. The constructor
 * always gives it a ChartTitle for its entries, and cloneFor copies each part for the target
 * document except the frame, which both legends share.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.PositionRecord;

import com.tf.cvchart.doc.rec.LegendInfoRecord;

/**
 * A chart's legend (or the data table drawn with its keys): its frame (null: no frame, drawn in
 * the default colours), the text format and font of its entries (title), and its place and flags
 * (format).
 */
public class ChartLegend extends ChartElement {
    public PlotAreaFrame frame;
    public ChartTitle title;
    public LegendInfoRecord format = new LegendInfoRecord();
    /** Where the legend stands when placed by hand (position type 7). */
    public PositionRecord position = new PositionRecord();
    /** Whether it may stand over the plot area, and whether it is placed automatically. */
    public boolean overlay;
    /**
     * Starts true, so a new legend is placed automatically until setAutoLayout(false) is called.
     */
    public boolean autoLayout = true;
    /** The spacing of its entries (0 close, 1 medium, 2 open). */
    public short spacing = 1;

    public ChartLegend(ChartDocument document) {
        super(document);
        title = new ChartTitle(document);
    }

    /**
     * Visibility lives in the LegendInfoRecord, so it travels with format rather than with a field
     * of its own.
     */
    public void setVisible(boolean visible) {
        format.visible = visible;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartLegend result = new ChartLegend(document);
        result.frame = frame;
        // When this title was set to null, the copy keeps the fresh empty ChartTitle its
        // constructor made rather than null.
        if (title != null) {
            result.title = (ChartTitle) title.cloneFor(document);
        }
        result.format = (LegendInfoRecord) format.clone();
        result.position = (PositionRecord) position.clone();
        result.overlay = overlay;
        result.autoLayout = autoLayout;
        result.spacing = spacing;
        return result;
    }
}
