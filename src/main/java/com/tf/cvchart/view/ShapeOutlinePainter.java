package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.OutlineControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;

import java.awt.Shape;

/**
 * The object that is able to paint ChartShape's outline.
 * It's pointed to by OutlineControl.
 * This object is extended from ElementPainter, so it uses all of ElementPainter's methods.
 */
public final class ShapeOutlinePainter extends ElementPainter {
    
    /**
     * Constructs the painter.
     *
     * @param control the associated chart control.
     */
    public ShapeOutlinePainter(ChartControl control) {
        super(control);
    }

    /**
     * paints the shape's outline.
     *
     * @param drawer The drawer object.
     */
    @Override
    public final void paint(AbstractDrawer drawer) {
        OutlineControl components = (OutlineControl) control;
        Shape shape = components.getShape();
        if (shape == null) {
            return;
        }
        int strokeWidth = components.getStrokeWidth();
        PlotAreaFormat lineFormat = components.getLineFormat();
        PlotAreaRecord fillFormat = components.getFormat();
        ChartShapeRecord recShape = components.getShapeRecord();
        boolean autoColor;
        
        SeriesFormat formatOfSeries = (SeriesFormat) components.model;
        // The auto-color flag comes from the element's own fill format, then from the series
        // default, and is false when neither exists.
        if (formatOfSeries.areaFormat != null) {
            autoColor = formatOfSeries.areaFormat.isAutoColor();
        } else {
            ChartSeries ChartSeries = (ChartSeries) components.parent.model;
            SeriesFormat defaultFmt = ChartSeries.defaultFormat;
            if (defaultFmt != null && defaultFmt.areaFormat != null) {
                autoColor = defaultFmt.areaFormat.isAutoColor();
            } else {
                autoColor = false;
            }
        }
        
        // Auto color passes the extra flag 1 to the drawer; the other call uses the drawer's
        // default.
        if (autoColor) {
            drawer.drawShape(shape, fillFormat, lineFormat, recShape, 
                    components.getDrawParams(), strokeWidth, (byte) 1);
        } else {
            drawer.drawShape(shape, fillFormat, lineFormat, recShape, 
                    components.getDrawParams(), strokeWidth);
        }
    }

}
