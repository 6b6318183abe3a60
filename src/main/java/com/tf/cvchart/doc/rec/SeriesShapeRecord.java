/*
 * Keeps a bar series' shape as a level code and a pointed flag; the defaults, level 0 and not
 * pointed, give the untapered shape.
 */
package com.tf.cvchart.doc.rec;

/**
 * The shape of a 3-D bar series' bars: their base (shapeLevel 0 a box or cylinder, 1 tapering
 * to the top of each bar, 2 to the highest value) and whether they end in a point (cone, pyramid).
 */
public class SeriesShapeRecord implements Cloneable {
    public byte shapeLevel;
    public boolean pointed;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
