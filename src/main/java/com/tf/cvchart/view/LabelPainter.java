package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.LabelControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.ChartAreaControl;
import com.tf.cvchart.view.ctrl.LegendControl;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.ChartSeries;

import java.awt.Shape;

/**
 * The object that is able to paint LabelControl by the passed shape.
 * It's pointed to by LabelControl. It can also paint the shape with LabelControl's model.
 */
public final class LabelPainter extends BasePainter {
    
    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public LabelPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the label.
     * @param drawer The Drawer object is used to do drawing work.
     */
    @Override
    public final void paint(AbstractDrawer drawer) {
        LabelControl components = (LabelControl) control;

        Shape ellipse = components.shape;
        SeriesFormat seriesFormat = (SeriesFormat) components.model;
        boolean autoFillFormat;
        SeriesFormat fillFormat = seriesFormat;
        
        // Markers are drawn when the element's marker format is visible, else when the series
        // default's is visible, and by default when neither exists.
        if (seriesFormat.lineFormat != null) {
            autoFillFormat = seriesFormat.lineFormat.isVisible();
        } else {
            ChartSeries ChartSeries = (ChartSeries) components.parent.parent.model;
            SeriesFormat defaultFmt = ChartSeries.defaultFormat;
            if (defaultFmt != null && defaultFmt.lineFormat != null) {
                autoFillFormat = defaultFmt.lineFormat.isVisible();
                fillFormat = defaultFmt;
            } else {
                autoFillFormat = true;
            }
        }
        
        if (autoFillFormat && ellipse != null) { 
            // The draw uses the format that visibility came from: the element's own, else the
            // series default's.
            drawer.drawFill(ellipse, fillFormat.lineFormat, 
                    components.getDrawParams());
        }
        LegendControl legend = ((ChartAreaControl) components.parent.parent).getLegend();
        if (legend != null) {
            legend.paint(drawer);
        }
    }
}
