package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.FillControl;
import com.tf.cvchart.view.ctrl.ChartControl;

import java.awt.Shape;

/**
 * The object that is able to paint ChartShape's fill.
 * It's pointed to by FillControl.
 * This object is extended from ElementPainter, so it uses all of ElementPainter's methods.
 */
public final class ShapeFillPainter extends ElementPainter {
    
    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public ShapeFillPainter(ChartControl control) {
        super(control);
    }

    /**
     * paints the shape's fill.
     * @param drawer The drawer object.
     */
    @Override
    public final void paint(AbstractDrawer drawer) {
        FillControl components = (FillControl) control;
        
        Shape shape = components.getShape();
        if (shape == null) {
            return;
        }
        
        // The fill colour is set to black first, so the null-format drawShape that follows paints
        // the shape in black.
        drawer.fillBlack();
        drawer.drawFill(shape, null, components.getDrawParams());
    }

}
