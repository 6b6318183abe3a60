/*
 * Record of how a picture fills an area; by default the picture is stretched and the scale is 1.
 */
package com.tf.cvchart.doc.rec;

/**
 * How a picture fills a chart element: mode 1 stretched, 2 stacked, 3 stacked and scaled (by scale); tiled, flipped, locked, hidden.
 */
public class ChartPictureRecord implements Cloneable {
    public short mode = 1;
    /**
     * scale is a double starting at 1, so mode 3 on an untouched record scales by a factor of one.
     */
    public double scale = 1;
    public boolean tiled;
    public boolean flipped;
    public boolean locked;
    public boolean hidden;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
