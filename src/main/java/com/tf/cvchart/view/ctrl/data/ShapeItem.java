package com.tf.cvchart.view.ctrl.data;

import awt.q;

/**
 * A shape a control has laid out for its painter to draw.
 */
public class ShapeItem {
    public q shape;

    public ShapeItem(q shape) {
        this.shape = shape;
    }
}
