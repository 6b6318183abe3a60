package com.tf.cvchart;

import com.tf.drawing.Cluster;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A cluster that only supplies scheme colors taken from its container;
 * every other query answers <code>null</code> or zero.
 */
public final class ChartThemeAdapter implements Cluster {

    /**
     * May be null; getSchemeColor then answers null for every index.
     */
    private LangFontResolver container;

    public ChartThemeAdapter(LangFontResolver container) {
        this.container = container;
    }

    /**
     * @return The container the scheme colors are taken from.
     */
    @Override
    public final LangFontResolver getLangFontResolver() {
        // Returns the object given to the constructor, which may be null.
        return container;
    }

    /**
     * @return The shape container, <code>null</code> for this implementation.
     */
    @Override
    public final DrawingGroupContainer getDrawingGroupContainer() {
        // This class holds no shapes, so all shape queries below answer null or zero.
        return null;
    }

    /**
     * @return The shape list, <code>null</code> for this implementation.
     */
    @Override
    public final ShapeList getShapeList() {
        return null;
    }

    /**
     * @return The solver container, <code>null</code> for this implementation.
     */
    @Override
    public final SolverContainer getSolverContainer() {
        return null;
    }

    /**
     * @return always 0
     */
    @Override
    public final long getMaxShapeId() {
        return 0;
    }

    /**
     * @return always 0
     */
    @Override
    public final int getShapeCount() {
        return 0;
    }

    /**
     * @return the scheme color at the given index, or <code>null</code> if there is none.
     */
    @Override
    public final Color getSchemeColor(int index) {
        Color color = null;
        if (container != null) {
            // Assumes the container's color scheme is never null; only the returned color is
            // checked.
            MSOColor msoColor = container.getColorScheme().getColorByIndex(index);
            if (msoColor != null) {
                // Resolves against this adapter as the cluster; 255 is passed as the alpha.
                color = msoColor.resolveAwtColor(this, 255);
            }
        }
        return color;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public final IShape getShapeById(long shapeId) {
        return null;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public final IShape getShape(int index, boolean recursive, boolean visibleOnly) {
        return null;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public final ShapeBounds getShapeBounds(Rectangle bounds) {
        return null;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public final ClientTextbox getClientTextbox(IShape shape) {
        return null;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public final IShape getRootShape() {
        return null;
    }

    /**
     * Does nothing on purpose: added shapes are dropped, which keeps the count and lookups at zero
     * and null.
     */
    @Override
    public final void addShape(IShape shape) {}

}
