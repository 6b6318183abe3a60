/*
 * Chart element holding a frame's outline and two drawing flags, copied into another chart
 * document by cloneFor.
 */
package com.tf.cvchart.doc;

/**
 * A frame drawn around a chart part: its outline (area, line and shape formats), whether its
 * border is doubled (fill, the rectangle then one pixel smaller) and whether it is filled with
 * the default colour where its area is automatic (shadow).
 */
public class FrameFormat extends ChartElement {
    public PlotAreaFrame outline;
    public boolean fill;
    public boolean shadow;

    public FrameFormat(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        FrameFormat result = new FrameFormat(document);
        // The outline is assigned, not cloned, so the copy and this frame share one PlotAreaFrame,
        // and a change made through either shows in both.
        result.outline = outline;
        result.fill = fill;
        result.shadow = shadow;
        return result;
    }
}
