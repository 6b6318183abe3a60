/*
 * Paints the backdrop of a DataSeriesCtrl from the frame of its ChartLegend model. Under a
 * GridControl parent, the frame is drawn only when it exists, with a fill option of 57 and a
 * temporary default line record. Under any other parent, a shadow is drawn first when the frame
 * has one. The frame is then drawn with a fill option of 39, even when it is null, which drawFrame
 * accepts.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.GridControl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.cvchart.view.ctrl.data.FrameOption;

public final class BackgroundPainter extends ChildrenPainter {

    public BackgroundPainter(ChartControl c) {
        super(c);
    }

    @Override
    public final void paintBackground(AbstractDrawer canvas) {
        DataSeriesCtrl series = (DataSeriesCtrl) control;
        PlotAreaFrame order = ((ChartLegend)series.model).frame;
        
        if (series.parent instanceof GridControl) {
            // AbstractDrawer.colorIndex maps 57 to colour 0, so this option adds no fill of its
            // own; only the frame's own area format can fill.
            FrameOption op = new FrameOption(0, 57);

            if (order != null) {
                // Draws the frame with a fresh line record and restores the original one afterwards.
                PlotAreaRecord oldRecord = order.lineFormat;
                order.lineFormat = new PlotAreaRecord();
                order.lineFormat.reset();
                canvas.drawFrame(series.getRect(), order, false, false, op);
                order.lineFormat = oldRecord;
            }
        } else {
            FrameOption op = new FrameOption(0, 39);
    
            if( ((ChartLegend)series.model).frame != null ? ((ChartLegend)series.model).frame
                        .hasShadow() : false) {
                canvas.drawBorder(series.getRect(), order.areaFormat, order.lineFormat, order.shapeFormat);
            }
    
            canvas.drawFrame(series.getRect(), order, false, false, op);
        }
    }
}
