/*
 * Paints the background area and the outline of a SeriesLineCtrl from its frame.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.SeriesLineCtrl;
import com.tf.cvchart.view.ctrl.data.LineOption;

public final class ValueLabelPainter extends BasePainter {
    public ValueLabelPainter(ChartControl c) {
        super(c);
    }

    @Override
    public final void paintBackground(AbstractDrawer canvas) {
        SeriesLineCtrl ctrl = (SeriesLineCtrl)control;
        PlotAreaFrame plotArea = ctrl.getFrame();
        // Without a frame this draws nothing. 57 maps to colour 0, and a null format with colour 0
        // and no -1 fill requested leaves drawArea without a branch that paints.
        if(plotArea != null)canvas.drawPlot(ctrl.getRect(), plotArea.areaFormat, plotArea.shapeFormat, 39);
        else canvas.drawPlot(ctrl.getRect(), null, null, 57);
    }

    @Override
    public final void paintOutline(AbstractDrawer canvas) {
        SeriesLineCtrl ctrl = (SeriesLineCtrl)control;
        PlotAreaFrame plotArea = ctrl.getFrame();
        // The outline needs the frame's line record, so it is skipped when there is no frame.
        if(plotArea != null)
            canvas.drawFill(ctrl.getRect(), plotArea.lineFormat, new LineOption());
    }
}
