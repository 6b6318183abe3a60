package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

import awt.q;

/**
 * A control drawn as one shape (a column, a slice, a marker), laid out in the parent's space.
 */
public class ShapeCtrl extends ChartControl {
    public q shape;

    public ShapeCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    public q getShape() {
        return shape;
    }

    public void setShape(q shape) {
        this.shape = shape;
        setBounds(shape.d());
    }
}
