package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.DataLabelPainter;

/**
 * The label of a data point (its model the label's ChartTitle): the series (labelX) and point
 * (labelY) it labels, and the frame drawn around it while it is visible.
 */
public class DataLabelControl extends TextLabelCtrl {
    public int labelX;
    public int labelY;
    public boolean visible;
    public FrameControl border;

    public DataLabelControl(ChartElement model, ChartControl parent, int labelX, int labelY) {
        super(model, parent);
        this.labelX = labelX;
        this.labelY = labelY;
        painter = new DataLabelPainter(this);
    }
}
