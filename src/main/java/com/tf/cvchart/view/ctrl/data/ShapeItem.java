/*
 * A plain holder of one laid-out shape; painters read the public field, and it can be replaced.
 */
package com.tf.cvchart.view.ctrl.data;

import java.awt.Shape;

/**
 * A shape a control has laid out for its painter to draw.
 */
public class ShapeItem {
    public Shape shape;

    public ShapeItem(Shape shape) {
        this.shape = shape;
    }
}
