package com.tf.cvchart.doc.rec.charttype;

/**
 * A surface group's kind: filled, or drawn as its wire frame only (withoutWireframe false).
 */
public class SurfaceChartTypeRecord implements Cloneable {
    public boolean withoutWireframe = true;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
