package com.tf.cvchart.doc.rec;

import com.tf.drawing.IShape;

/**
 * A chart element's DrawingML shape properties (gradients, pictures, theme colours), kept as a
 * drawing shape whose fill format the drawer paints with.
 */
public class ChartShapeRecord {
    public IShape shape;

    public ChartShapeRecord(IShape shape) {
        this.shape = shape;
    }
}
