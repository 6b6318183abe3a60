package com.tf.cvchart.doc.rec;

/**
 * Whether a chart shows its legend.
 */
public class LegendInfoRecord implements Cloneable {
    public boolean visible = true;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
