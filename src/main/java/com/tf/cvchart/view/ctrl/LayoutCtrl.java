/*
 * Base for containers that build their own children: subclasses create them in layout, and reset
 * drops every child so the next layout starts empty.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * A container that places its children itself, in layout, before it is drawn.
 */
public abstract class LayoutCtrl extends ContainerControl {

    public LayoutCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    public abstract void layout();

    /**
     * Forgets the layout: the children it made.
     */
    public void reset() {
        clearChildren();
    }
}
