package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ElementControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.view.ctrl.LegendControl;
import com.tf.cvchart.view.ctrl.ChartAreaControl;

import java.awt.Shape;

/**
 * The object that is able to paint ElementControl by the paint(drawer) method.
 * ElementPainter is the base class of the objects that paint an ElementControl.
 * It's pointed to by ElementControl. Its subclasses are ShapePainter, ShapeOutlinePainter,
 * ShapeFillPainter and LinePainter.
 */
public class ElementPainter extends BasePainter {

    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public ElementPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the element.
     * @param drawer The Drawer object that draws the Element
     */
    @Override
    public void paint(AbstractDrawer drawer) {
        ElementControl components = (ElementControl) control;
        SeriesFormat model = (SeriesFormat) components.model;
        
        Shape shape = components.getShape();
        if (shape == null) {
            return;
        }
        
        int strokeWidth = components.getStrokeWidth();
        PlotAreaFormat lineFormat = model.areaFormat;
        // The shape is drawn before the legend, so the legend is painted over it.
        drawer.drawShape(shape, model.lineFormat, lineFormat, model.shapeFormat,
                components.getDrawParams(), strokeWidth);
        // The grandparent must be a ChartAreaControl, or this cast fails.
        LegendControl legend = ((ChartAreaControl) components.parent.parent).getLegend();
        if (legend != null) {
            legend.paint(drawer);
        }
    }
}
