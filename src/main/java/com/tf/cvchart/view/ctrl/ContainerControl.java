/*
 * setLocation and setBounds copy the position into the offset, so children, placed relative to the
 * corner, follow it. The children list is kept in insertion order, which callers use as an index.
 */
package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.tf.cvchart.doc.ChartElement;

/**
 * A control that holds others, drawn at its offset and, when it has clip bounds, inside them. Its
 * children are placed from its corner: placing it moves its offset with it.
 */
public abstract class ContainerControl extends ChartControl {
    /**
     * Kept in insertion order; the list is final, so it is emptied, never replaced.
     */
    protected final ArrayList children = new ArrayList(); // ArrayList<ChartControl>
    protected Rectangle clipBounds;

    public ContainerControl(ChartElement model, ChartControl parent) {
        super(model, parent);
    }

    @Override
    public void setLocation(int x, int y) {
        // Keeping the offset equal to the position means getAbsoluteX of a child adds this
        // control's x.
        super.setLocation(x, y);
        offsetX = x;
        offsetY = y;
    }

    @Override
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        offsetX = x;
        offsetY = y;
    }

    public ArrayList getChildren() {
        return children;
    }

    public Rectangle getClipBounds() {
        return clipBounds;
    }

    /**
     * Adds the child last and gives its index.
     */
    public int addChild(ChartControl child) {
        children.add(child);
        // The index stays valid only until the list is cleared.
        return children.size() - 1;
    }

    public ChartControl getChild(int index) {
        return (ChartControl) children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public void clearChildren() {
        // Only empties the list; the removed controls keep this control as their parent.
        children.clear();
    }
}
