package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.LineControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;

import java.awt.Shape;

/**
 * The object that is able to paint LineControl by the passed shape.
 * It's pointed to by LineControl.
 * This object is extended from ElementPainter, so it uses all of ElementPainter's methods.
 */
public final class LinePainter extends ElementPainter {
    
    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public LinePainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the line.
     * @param drawer The Drawer object is used to do drawing work.
     */
    @Override
    public final void paint(AbstractDrawer drawer) {
        LineControl components = (LineControl) control;
        
        Shape shape = components.getShape();
        
        PlotAreaFormat lineFormat = components.getLineFormat();
        PlotAreaRecord fillFormat = components.getFormat();
        ChartShapeRecord recShape = components.getShapeRecord();
        int strokeWidth = components.getStrokeWidth();
        // Kinds 4 and 5 always draw the stroke and get no translucent fill.
        boolean autoDark1 = components.kind == 4
                || components.kind == 5;
        boolean autoFmt = false;
        
        if (lineFormat != null) {
            // Line pattern 0 suppresses both the stroke and the fill at alpha 127 for the other
            // kinds, and a null line format does not.
            autoFmt = lineFormat.pattern == 0;
        }
       
        if (!autoDark1) {
            if (!autoFmt) {
                drawer.drawPlot(shape, lineFormat, recShape, strokeWidth);
                // The shape is fetched again here rather than reusing the local variable.
                drawer.fillWithAlpha(components.getShape(), 127);
            }
        } else {
            drawer.drawPlot(shape, lineFormat, recShape, strokeWidth);
        }
        // The fill format is drawn last and for every kind, whatever the branches above did.
        drawer.drawFill(shape, fillFormat, components.getDrawParams());
    }
}
