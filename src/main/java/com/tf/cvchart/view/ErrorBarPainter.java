package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ErrorBarControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.doc.ErrorBarFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.ctrl.data.DrawParams;

import awt.a.ag;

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
        
        ag[] ends = components.endPoints;
        ag[] starts = components.startPoints;

        PlotAreaRecord r = ((ErrorBarFormat) components.model).data.style.format;
        // starts must be at least as long as ends, because both are indexed by the same i.
        for (int i = 0; i < ends.length; i++) {
            drawer.drawLineAt(starts[i].a, starts[i].b, ends[i].a, ends[i].b, r, new DrawParams());
            if (components.getErrorStyle().capped) {
                // cap across the end of the bar
                if (!components.isVertical()
                        && components.getErrorStyle().type != 2 
                        && components.getErrorStyle().type != 1) {
                    drawer.drawLineAt(ends[i].a - 3, ends[i].b, ends[i].a + 4, ends[i].b, r,
                            new DrawParams());
                } else {
                    drawer.drawLineAt(ends[i].a, ends[i].b - 3, ends[i].a, ends[i].b + 4, r,
                            new DrawParams());
                }
            }
        }
    }
}
