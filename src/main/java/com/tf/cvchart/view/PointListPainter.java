/*
 * Outlines every shape the control has collected, all with the control's single data-range line
 * record; no shape is filled.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.AbstractShapeCtrl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.data.LineOption;
import com.tf.cvchart.view.ctrl.data.ShapeItem;

import java.util.ArrayList;

public class PointListPainter extends BasePainter {

    public PointListPainter(ChartControl c) {
        super(c);
    }

    @Override
    public final void paintContent(AbstractDrawer canvas) {
        AbstractShapeCtrl ctrl = (AbstractShapeCtrl)control;
        PlotAreaRecord line = ctrl.getDataRange();
        ArrayList p = ctrl.shapes;
        int len = p.size();
        for(int i = 0; i < len; i++) {
            ShapeItem item = (ShapeItem)p.get(i);
            // drawFill strokes only shapes with some width or height. When the record is missing
            // or automatic, the colour, style and weight come from the fresh LineOption.
            canvas.drawFill(item.shape, line, new LineOption());
        }
    }
}
