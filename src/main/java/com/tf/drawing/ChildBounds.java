package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * ChildBounds is ShapeBounds of a grouped Shape. This class controls the
 * position and size according to the coordinates of the group Shape.
 */
public class ChildBounds implements ShapeBounds, RectConvertible, Serializable {

    private static final long serialVersionUID = -3647341226476096622L;

    /**
     * Rate about the top, left, bottom and right of the parent.
     */
    public RatioBounds ratioBounds;

    public ChildBounds(RatioBounds ratioBounds) {
        this.ratioBounds = ratioBounds;
    }

    /**
     * @param rRect
     *            rect
     * @return : mapped rect
     */
    public final Rectangle mapRect(Rectangle rRect) {
       // Precondition: ratioBounds must be non-null, because no null check is made here or in the
       // other methods that read it.
       return ratioBounds.mapRect(rRect);
    }

    @Override
    public final Rectangle getBoundsInContainer(IShape childShape) {
        // Only shapes inside a group have a parent to measure against.
        if (!childShape.isChild()) {
            throw new IllegalStateException("shape is not child!!!");
        }
        IShape parent = (IShape) childShape.getContainer();
        ShapeBounds parentRect = parent.getBounds();
        if(!(parentRect instanceof RectConvertible)){
            throw new UnsupportedOperationException("This method support only RectConvertible bounds");
        }
        // The parent's rectangle in its own container is resolved first and then narrowed by this
        // child's ratios, so nesting is resolved recursively up the chain of groups.
        return mapRect(((RectConvertible)parentRect).getBoundsInContainer(parent));
    }

    /**
     * Returns a rectangle placed inside the given frame by the ratio bounds.
     * <p>
     * Flip and rotation are not considered.
     * 
     * @param frameRect
     *            : frame
     * @return : mapped rect.
     */
    public final Rectangle2D transformRect(Rectangle2D frameRect) {

        RatioBounds bound = ratioBounds;
        // Ratios are fractions of the frame, for example left 0.25 with a frame at x 100 and width
        // 400 gives x = 200.
        double x = frameRect.getX() + frameRect.getWidth() * bound.left; // left
        double y = frameRect.getY() + frameRect.getHeight() * bound.top; // top
        double width = frameRect.getWidth() * (bound.right - bound.left); // right - left
        double height = frameRect.getHeight() * (bound.bottom - bound.top); // bottom - top

        // Ratios with right < left, or bottom < top, produce a negative extent; it is normalized
        // here so the returned rectangle always has a non-negative size.
        if (width < 0) {
            x += width;
            width = -width;
        }
        if (height < 0) {
            y += height;
            height = -height;
        }

        return new Rectangle2D.Double(x, y, width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public Object clone() {
        // The ratios are cloned so that editing the copy does not move the original child.
        return new ChildBounds((RatioBounds) ratioBounds.clone());
    }
    
    @Override
    public String toString(){
    	return ratioBounds.toString();
    }
}
