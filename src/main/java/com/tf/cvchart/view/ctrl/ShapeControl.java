/*
 * An ElementControl with a shape type and an inverted flag, drawn by ShapePainter; both are public
 * fields that start at 0 and false.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ShapePainter;

/**
 * A series element of a given shape type (0 and 1 filled translucent, 2 and 3 on one side of the
 * axis only, 4 and 5 by the group's direction, 53 a stacked or clustered bar), drawn by
 * ShapePainter; inverted when it lies on the negative side of its axis.
 */
public class ShapeControl extends ElementControl {
    public byte shapeType;
    public boolean inverted;

    public ShapeControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ShapePainter(this);
    }

    public boolean isInverted() {
        return inverted;
    }
}
