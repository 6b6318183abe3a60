/*
 * An ElementControl drawn by LabelPainter instead of ElementPainter; its shape and format lookups
 * are the inherited ones.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.LabelPainter;

/**
 * The mark of a series point drawn as a shape (an ellipse of a bubble or a point's label mark),
 * drawn by LabelPainter in the series' line format.
 */
public class LabelControl extends ElementControl {

    public LabelControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new LabelPainter(this);
    }
}
