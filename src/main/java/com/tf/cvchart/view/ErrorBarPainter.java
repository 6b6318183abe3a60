package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ErrorBarControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.doc.ErrorBarFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.ctrl.data.DrawParams;

import java.awt.geom.Point2D;

/**
 * The object that is able to paint ErrorBarControl. It's pointed to by ErrorBarControl.
 */
public final class ErrorBarPainter extends BasePainter {

    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public ErrorBarPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the ErrorBarControl using the Drawer parameter.
     * The method paints all ErrorBars.
     * @param drawer The Drawer object that draws the control
     */
    @Override
    public final void paintContent(AbstractDrawer drawer) {
        ErrorBarControl components = (ErrorBarControl) control;
        
        Point2D.Float[] ends = components.endPoints;
        Point2D.Float[] starts = components.startPoints;

        PlotAreaRecord r = ((ErrorBarFormat) components.model).data.style.format;
        // starts must be at least as long as ends, because both are indexed by the same i.
        for (int i = 0; i < ends.length; i++) {
            drawer.drawLineAt(starts[i].x, starts[i].y, ends[i].x, ends[i].y, r, new DrawParams());
            if (components.getErrorStyle().capped) {
                // cap across the end of the bar
                if (!components.isVertical()
                        && components.getErrorStyle().type != 2 
                        && components.getErrorStyle().type != 1) {
                    drawer.drawLineAt(ends[i].x - 3, ends[i].y, ends[i].x + 4, ends[i].y, r,
                            new DrawParams());
                } else {
                    drawer.drawLineAt(ends[i].x, ends[i].y - 3, ends[i].x, ends[i].y + 4, r,
                            new DrawParams());
                }
            }
        }
    }
}
