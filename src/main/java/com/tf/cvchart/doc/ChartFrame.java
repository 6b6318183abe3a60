/*
 * Holds a chart's pixel size, position and frame; size and position are final objects, so cloneFor
 * copies their values into the copy's own instances rather than replacing them.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.PositionRecord;

import java.awt.Dimension;

/**
 * The area a whole chart is drawn in: its size in pixels, where it stands, and its frame (the
 * chart area's fill and border, plotArea).
 */
public class ChartFrame extends ChartElement {
    public final Dimension size = new Dimension();
    public final PositionRecord position = new PositionRecord();
    public PlotAreaFrame plotArea;

    public ChartFrame(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartFrame result = new ChartFrame(document);
        result.size.setSize(size);
        result.position.x = position.x;
        result.position.y = position.y;
        result.position.dx = position.dx;
        result.position.dy = position.dy;
        // The frame is shared: the copy points at the same PlotAreaFrame, so a change through
        // either chart shows in both.
        result.plotArea = plotArea;
        return result;
    }
}
