package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;

/**
 * The frame of a chart element (chart area, plot area, legend, title): its area, its border
 * line, its shape properties, and whether it casts a shadow.
 */
public class PlotAreaFrame {
    public PlotAreaFormat areaFormat;
    public PlotAreaRecord lineFormat;
    public ChartShapeRecord shapeFormat;
    public boolean shadow;

    public PlotAreaFrame() {
    }

    public boolean hasShadow() {
        return shadow;
    }
}
