package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.FrameControl;
import com.tf.cvchart.view.ctrl.data.DrawParams;
import com.tf.cvchart.doc.FrameFormat;

/**
 * The object that is able to paint a frame.
 * It's pointed to by the FrameControl.
 */
public final class FramePainter extends BasePainter {
    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public FramePainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the frame.
     *
     * @param drawer The Drawer object that draws the control
     */
    @Override
    public final void paintContent(AbstractDrawer drawer) {
        FrameControl components = (FrameControl) control;
        int flags;
        // Style 0 passes flags 39 to the drawer; every other style passes 0.
        if (components.style == 0) {
            flags = 39;
        } else {
            flags = 0;
        }
        drawer.drawFrame(components.getBounds(), ((FrameFormat)
                                components.model).outline, ((FrameFormat)
                                components.model).fill, ((FrameFormat)
                                components.model).shadow, new DrawParams(), flags);
    }
}
