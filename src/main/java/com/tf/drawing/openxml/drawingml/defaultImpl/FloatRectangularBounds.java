/*
 * Keeps rectangular bounds as double coordinates in one Rectangle2D.Double and serves both the
 * integer view the base bounds type expects and a double view. The integer getters either take the
 * enclosing integer rectangle from getBounds or truncate one coordinate with a cast, so the two
 * views can disagree for fractional values. Every setter, int or double, rewrites the whole
 * rectangle with one coordinate replaced and the other three kept.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Rectangular bounds that keep their coordinates as doubles in a Rectangle2D
 * instead of an integer Rectangle.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FloatRectangularBounds extends RectangularBounds {
    protected Rectangle2D rect = new Rectangle2D.Double();
    
    public FloatRectangularBounds() {
        // do nothing
    }
    
    public FloatRectangularBounds(Rectangle2D rect) {
        // setRect copies the four values, so later changes to the passed rectangle don't reach
        // these bounds; a null argument fails with a NullPointerException.
        this.rect.setRect(rect);
    }

    /**
     * The smallest integer rectangle enclosing these bounds, as the other rectangular bounds give
     * it; changing it leaves these bounds alone.
     */
    @Override
    public final Rectangle getRect() {
        // getBounds floors the near corner and ceils the far edge, so x 1.5 with width 2.2 gives x
        // 1 and width 3, spanning 1 to 4.
        Rectangle r = rect.getBounds();
        return new Rectangle(r.x, r.y, r.width, r.height);
    }

    @Override
    public final Rectangle getBounds() {
        return rect.getBounds();
    }
    
    @Override
    public final Rectangle getLogicalBounds() {
        return rect.getBounds();
    }

    @Override
    public final int getIntX() {
        // The cast truncates toward zero, unlike the floor in getBounds: x -1.5 gives -1 here but
        // -2 from getBounds.
        return (int) rect.getX();
    }

    @Override
    public final int getIntY() {
        return (int) rect.getY();
    }

    @Override
    public final int getIntWidth() {
        return (int) rect.getWidth();
    }

    @Override
    public final int getIntHeight() {
        return (int) rect.getHeight();
    }

    public final double getX() {
        return rect.getX();
    }

    public final double getY() {
        return rect.getY();
    }

    public final double getWidth() {
        return rect.getWidth();
    }

    public final double getHeight() {
        return rect.getHeight();
    }

    @Override
    public final void setX(int x) {
        // The int is widened to double; width and height stay, so a new x shifts the rectangle
        // rather than stretching it.
        rect.setRect(x, rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public final void setY(int y) {
        rect.setRect(rect.getX(), y, rect.getWidth(), rect.getHeight());
    }

    @Override
    public final void setWidth(int width) {
        rect.setRect(rect.getX(), rect.getY(), width, rect.getHeight());
    }

    @Override
    public final void setHeight(int height) {
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
    }

    public final void setX(double x) {
        rect.setRect(x, rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public final void setY(double y) {
        rect.setRect(rect.getX(), y, rect.getWidth(), rect.getHeight());
    }

    public final void setWidth(double width) {
        rect.setRect(rect.getX(), rect.getY(), width, rect.getHeight());
    }

    public final void setHeight(double height) {
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
    }

    // //////////////////////////////////////////////////////////////////////
    // implements Object
    // //////////////////////////////////////////////////////////////////////

    @Override
    public Object clone() {
        // The constructor copies the coordinates, so the clone shares no rectangle with this
        // object.
        return new FloatRectangularBounds(rect);
    }

    @Override
    public String toString() {
        StringBuffer dest = new StringBuffer("Show logical bounds: ");
        dest.append(rect);

        return dest.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        if (obj instanceof FloatRectangularBounds) {
            // Only other float bounds with the same four double values are equal, so bounds of
            // another type covering the same area are not.
            ret = ((FloatRectangularBounds) obj).rect.equals(rect);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = super.hashCode();
        result = PRIME * result + ((rect == null) ? 0 : rect.hashCode());
        return result;
    }

    @Override
    public final Rectangle getBounds(IShape shape) {
        return rect.getBounds();
    }
}
