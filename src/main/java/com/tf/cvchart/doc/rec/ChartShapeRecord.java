/*
 * Thin cloneable holder for a drawing shape whose fill the drawer paints with.
 */
package com.tf.cvchart.doc.rec;

import com.tf.drawing.IShape;

/**
 * A chart element's DrawingML shape properties (gradients, pictures, theme colours), kept as a
 * drawing shape whose fill format the drawer paints with.
 */
public class ChartShapeRecord implements Cloneable {
    public IShape shape;

    public ChartShapeRecord() {
    }

    public ChartShapeRecord(IShape shape) {
        this.shape = shape;
    }

    @Override
    public Object clone() {
        try {
            // The clone holds the same IShape object as the original, so a change made to the
            // shape through either record shows in both.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
