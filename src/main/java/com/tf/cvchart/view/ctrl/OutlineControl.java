/*
 * An ElementControl drawn by ShapeOutlinePainter; it changes only the painter and keeps the
 * inherited shape and format lookup.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ShapeOutlinePainter;

/**
 * An element drawn as its outline over its area (a radial blend where its area colour is automatic), drawn by ShapeOutlinePainter.
 */
public class OutlineControl extends ElementControl {

    public OutlineControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ShapeOutlinePainter(this);
    }
}
