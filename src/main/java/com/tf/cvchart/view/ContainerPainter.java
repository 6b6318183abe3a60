package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.SeriesItemList;
import com.tf.cvchart.view.ctrl.DataPointCtrl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.doc.ChartSeries;

/**
 * The object that clips and paints the items of a ChartContext. It's pointed to by the ChartContext. 
 */

public final class ContainerPainter extends ChildrenPainter {

    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public ContainerPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the associated chart control using the Drawer parameter.
     * @param drawer The Drawer object that draws the control
     */
    @Override
    public final void paint(AbstractDrawer drawer) {
        SeriesItemList components = (SeriesItemList) control;
        int n = components.getChildCount();
        DataPointCtrl item;

        drawer.save();
        
        ChartSeries series = (ChartSeries) components.parent.model;
        // A chart that is neither plain nor special clips exactly to the inner size. The others
        // clip starting 3 units in, extending to size + 3.
        if ((!series.isPlain()) && !series.isSpecial()) {
            drawer.clipRect(0, 0, components.innerBounds.width, components.innerBounds.height);
        } else {
            drawer.clipRect(3, 3, components.innerBounds.width + 3, components.innerBounds.height + 3);                    
        }
        
        for (int i = 0; i < n; i++) {
            item = (DataPointCtrl) components.getChild(i);
            if (item.isVisible()) {
                item.paint(drawer);
            }
        }

        // The clip is undone before super.paint, so the children and background are not limited by
        // the item clip.
        drawer.restore();
        
        super.paint(drawer);
    }
}
