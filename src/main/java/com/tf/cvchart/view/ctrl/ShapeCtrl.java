/*
 * Holds one java.awt.Shape and keeps the control's bounds in step with it when the shape is set
 * through setShape.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

import java.awt.Shape;

/**
 * A control drawn as one shape (a column, a slice, a marker), laid out in the parent's space.
 */
public class ShapeCtrl extends ChartControl {
    public Shape shape;

    public ShapeCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        // The bounds become the shape's enclosing integer rectangle, and a null shape throws
        // NullPointerException here. Assigning the field directly skips this update.
        setBounds(shape.getBounds());
    }
}
