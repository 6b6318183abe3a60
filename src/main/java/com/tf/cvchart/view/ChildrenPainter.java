package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.ContainerControl;
import com.tf.cvchart.view.ctrl.SeriesList;
import com.tf.cvchart.view.ctrl.LegendControl;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * The object that is able to paint its children.
 * It's pointed to by the ChartControl.
 */
public class ChildrenPainter extends BasePainter {

    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public ChildrenPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the associated chart control using the Drawer parameter.
     * @param drawer The Drawer object that draws the control
     */
    @Override
    public void paint(AbstractDrawer drawer) {

        // The background is painted before the clip is set, so it is not limited by the clip
        // bounds.
        paintBackground(drawer);
        
        Object obj;
        ContainerControl container = (ContainerControl) control;
        ArrayList children = container.getChildren();
        int n = children.size();
        Rectangle clipBounds = container.getClipBounds();
        
        // The save here must pair with the restore at the end; both run only when clip bounds
        // exist.
        if (clipBounds != null) {
            drawer.save();
            drawer.clipRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        }
        
        for (int i = 0; i < n; i++) {
            obj = children.get(i);
            ChartControl child = (ChartControl) obj;
            // series lists and legends are not painted as children
            boolean paint = child != null && !(child instanceof SeriesList)
                    && !(child instanceof LegendControl);
            if (paint) {
                // The container offset is applied around each child and then undone, so each child
                // sees the same base translation.
                drawer.translate(container.offsetX, container.offsetY);
                child.paint(drawer);
                drawer.translate(-container.offsetX, -container.offsetY);
            }
        }
        
        // Content and overlay are painted after the children and inside the clip, so they sit on
        // top of them.
        paintContent(drawer);
        paintOutline(drawer);

        if (clipBounds != null) {
            drawer.restore();
        }
    }
}
