/*
 * Builds java.awt.geom.GeneralPath outlines, fills and open line strokes for a few basic
 * geometries from an integer bounding rectangle, with one shared instance of each exposed as a
 * static constant. Each nested variant answers the three abstract path requests and returns null
 * for a kind of path it does not have. combinePath merges the outline and line paths into one
 * result. Non-null paths come from TransformPool.obtain, and combinePath hands the merged line
 * path back through TransformPool.release.
 */
package com.tf.drawing;

import com.tf.common.util.TransformPool;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.io.Serializable;

public abstract class ShapePath implements Serializable {

    /**
     * Rectangle Shape
     */
    public static final ShapePath rectangle = new ShapePath.RectangleImpl();
    
    /**
     * Round Rectangle Shape
     */
    public static final ShapePath roundRectangle = new ShapePath.RoundRectangleImpl();
    
    /**
     * Line Shape
     */
    public static final ShapePath line = new ShapePath.LineImpl();
    
    /**
     * Ellipse Shape
     */
    public static final ShapePath ellipse = new ShapePath.EllipseImpl();

    /**
     * Arc Shape
     */
    public static final ArcPath arcPath = new ArcPath();
    
    /**
     * get path of outline
     */
    public abstract GeneralPath getOutlinePath(IShape shape, Rectangle bounds);

    /**
     * get path of fill
     */
    public abstract GeneralPath getFillPath(IShape shape, Rectangle bounds);
    
    /**
     * get Path of line
     */
    public abstract GeneralPath getLinePath(IShape shape, Rectangle bounds);
    
    /* Appends the line path to the outline path */
    public final GeneralPath combinePath(IShape shape, Rectangle bounds) {
        // Both paths are requested before either is checked; in the four nested variants at most
        // one of them is non-null, so for these the merge branch is never taken.
        GeneralPath outlinePath = getOutlinePath(shape, bounds);
        final GeneralPath dstPath = getLinePath(shape, bounds);

        if(outlinePath != null) {
            if(dstPath != null) {
                // connect=false keeps the line segments as a separate subpath instead of joining
                // them to the outline's last point; the line path is then released, so only
                // outlinePath reaches the caller.
                outlinePath.append(dstPath, false);
                TransformPool.release(dstPath);
            }
        } else {
            // With no outline the line path itself is returned, which is null when a variant has
            // neither path; for the line variant this is its diagonal, unchanged.
            outlinePath = dstPath;
        }
        return outlinePath;
    }

    static class EllipseImpl extends ShapePath {
        @Override
        public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
            return getFillPath(shape, bounds);
        }

        @Override
        public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
            // The ellipse is inscribed in the bounds; getOutlinePath runs this same computation,
            // so outline and fill are separate paths.
            Ellipse2D.Double area = new Ellipse2D.Double(bounds.x,
                    bounds.y, bounds.width, bounds.height);
            return TransformPool.obtain(area);
        }

        @Override
        public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
            return null;
        }
    }

    static class LineImpl extends ShapePath {
        @Override
        public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
            // A line encloses no area, so outline and fill are both null, and combinePath returns
            // the line path alone.
            return null;
        }

        @Override
        public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
            return null;
        }

        @Override
        public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
            GeneralPath p = TransformPool.obtain();
            // Diagonal from the top-left to the bottom-right corner, e.g. bounds (10, 20, 30, 40)
            // give a segment from (10, 20) to (40, 60).
            p.moveTo(bounds.x, bounds.y);
            p.lineTo(bounds.x + bounds.width, bounds.y + bounds.height);
            return p;
        }
    }

    static class RectangleImpl extends ShapePath {
        @Override
        public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
            return TransformPool.obtain(bounds);
        }

        @Override
        public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
            return TransformPool.obtain(bounds);
        }

        @Override
        public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
            return null;
        }
    }

    static class RoundRectangleImpl extends ShapePath {
        @Override
        public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
            return getFillPath(shape, bounds);
        }

        @Override
        public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
            CoordinateSpace coorSpace = shape.getCoordinateSpace();
            // Adjust value 0 is passed through the shape's coordinate space together with the
            // shorter side of the bounds; the scaling itself is decided by CoordinateSpace.scaleX.
            double arcSize = coorSpace.scaleX(shape.getAdjustValue(0),
                    Math.min(bounds.width, bounds.height));
            // RoundRectangle2D takes the full arc width and height, so doubling makes arcSize the
            // corner radius; e.g. arcSize 5 gives 10 by 10 corner arcs.
            RoundRectangle2D.Double area = new RoundRectangle2D.Double(bounds.x,
                    bounds.y, bounds.width, bounds.height, 2 * arcSize, 2 * arcSize);
            return TransformPool.obtain(area);
        }

        @Override
        public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
            return null;
        }
    }
}
