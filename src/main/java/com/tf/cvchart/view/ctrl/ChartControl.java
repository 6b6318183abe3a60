/*
 * Positions are kept relative to the parent, and getAbsoluteX or getAbsoluteY add the offsets of
 * every ancestor. getContext walks up the parents until a root control that overrides it. Drawing
 * goes through draw, which hands the control to its painter.
 */
package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.BasePainter;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.spreadsheet.doc.format.NumberFormatter;

/**
 * A laid-out part of a drawn chart: the model part it shows, its parent, its bounds in the
 * parent's space (x, y, width, height), the offset its children are drawn at, and the painter
 * that draws it. The chart's context is found through the parents up to the root.
 */
public abstract class ChartControl {
    public ChartElement model;
    public ChartControl parent;
    public BasePainter painter;

    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;

    public ChartControl(ChartElement model, ChartControl parent) {
        this.model = model;
        this.parent = parent;
    }

    public ChartContext getContext() {
        // The root must override this; on any other control without a parent the call throws.
        return parent.getContext();
    }

    /** The book's number formatter the chart formats its values with. */
    public NumberFormatter getFormatter() {
        return getContext().getFormatter();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Its x where it is drawn: its own moved by the offsets of all its parents (as they are
     * drawn, each container's children at its offset).
     */
    public int getAbsoluteX() {
        int result = x;
        // The control's own offset is not added, only its ancestors': x 5 under parents with
        // offsets 10 and 20 gives 35.
        for (ChartControl p = parent; p != null; p = p.parent) {
            result += p.offsetX;
        }
        return result;
    }

    public int getAbsoluteY() {
        int result = y;
        for (ChartControl p = parent; p != null; p = p.parent) {
            result += p.offsetY;
        }
        return result;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Here only the bounds change; a container also moves its offset in its override.
     */
    public void setBounds(Rectangle r) {
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
    }

    /**
     * A new Rectangle each call, so changing it does not move the control.
     */
    public Rectangle getBox() {
        return new Rectangle(x, y, width, height);
    }

    public Rectangle getBounds() {
        return getBox();
    }

    public Rectangle getRect() {
        return getBox();
    }

    /**
     * Draws the control with its painter (a control without one draws nothing).
     */
    public void draw(AbstractDrawer drawer) {
        if (painter != null) {
            painter.paint(drawer);
        }
    }

    /**
     * paint only forwards to draw, so a subclass that overrides draw changes both.
     */
    public void paint(AbstractDrawer drawer) {
        draw(drawer);
    }
}
