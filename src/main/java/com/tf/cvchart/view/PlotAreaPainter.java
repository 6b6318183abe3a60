package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.view.ctrl.data.FrameOption;
import com.tf.common.util.PlatformUtil;

import java.awt.Rectangle;

/**
 * The object that is able to paint the specific part of
 * the plot area or its neighborhood. It's pointed to by the PlotAreaControl.
 */
public final class PlotAreaPainter extends ChildrenPainter {
    
    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public PlotAreaPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the associated chart control using the Drawer parameter.
     * @param drawer The Drawer object that draws the control
     */
    @Override
    public final void paint(AbstractDrawer drawer) {
        try {
            // A framed plot area paints only its frame; children, content and overlay are painted
            // only on the unframed path.
            if (((PlotAreaControl) control).isFramed()) {
                paintBackground(drawer);
            } else {
                super.paint(drawer);
            }
        } catch (Exception ex) {
            // errors while painting the plot area are ignored.
        }
    }
    
    /**
     * Paints the frame of the plot area.
     * @param drawer The Drawer object that draws the control
     */
    @Override
    public final void paintBackground(AbstractDrawer drawer) {
        PlotAreaControl components = (PlotAreaControl) control;
        PlotAreaFrame frame = ((ChartDocument) components.model).plotAreaHolder.frame;
        // Orientation 2 is passed to the drawer as the reversed flag.
        boolean reversed = ((ChartDocument) components.model).chartSettings.getOrientation() == 2;
        
        FrameOption layout;
        if (frame != null) {
            layout = new FrameOption((short) 0, 0, 39);
        } else {
            layout = new FrameOption((short) 0, 57, 57);
        }
        Rectangle bounds = components.getBounds();
        
        // With frame insets on, the left edge moves right by one while width and height shrink by
        // two, so a 100-wide area becomes 98 wide starting one unit in.
        if (PlatformUtil.isFrameInsetEnabled()) {
            bounds.x++;
            bounds.width -= 2;
            bounds.height -= 2;
        }
        
        drawer.drawFrame(bounds, frame, true, reversed, layout);
    }
}
