/*
 * An ElementControl whose painter is a ShapeFillPainter; it keeps the inherited format lookup and
 * changes only how the shape is drawn.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ShapeFillPainter;

/**
 * An element filled in black (a shadow or a hole of a series' shape), drawn by ShapeFillPainter.
 */
public class FillControl extends ElementControl {

    public FillControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ShapeFillPainter(this);
    }
}
