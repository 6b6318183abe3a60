/*
 * Subclasses override only the hooks their control needs, and paint always runs all three in a
 * fixed order for the single control given at construction.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;

/**
 * Paints one control: its background, then its content, then its outline over both. Each painter
 * fills in the steps its control has; a step it leaves out paints nothing.
 */
public abstract class BasePainter {
    /**
     * Fixed when the painter is made, so one painter serves exactly one control.
     */
    protected final ChartControl control;

    public BasePainter(ChartControl control) {
        this.control = control;
    }

    public void paint(AbstractDrawer drawer) {
        // Background first, so the content is drawn over it, and the outline last, so nothing
        // covers it.
        paintBackground(drawer);
        paintContent(drawer);
        paintOutline(drawer);
    }

    public void paintBackground(AbstractDrawer drawer) {
    }

    public void paintContent(AbstractDrawer drawer) {
    }

    public void paintOutline(AbstractDrawer drawer) {
    }
}
