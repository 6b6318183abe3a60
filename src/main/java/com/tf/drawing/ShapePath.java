package com.tf.drawing;

import com.tf.common.util.TransformPool;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Builds the paths that draw a shape inside given bounds; each shared instance is stateless and
 * used by many shapes.
 */
public abstract class ShapePath implements Serializable {

    /**
     * Rectangle Shape
     */
    public static final ShapePath rectangle = new ShapePath$RectangleImpl();
    
    /**
     * Round Rectangle Shape
     */
    public static final ShapePath roundRectangle = new ShapePath$RoundRectangleImpl();
    
    /**
     * Line Shape
     */
    public static final ShapePath line = new ShapePath$LineImpl();
    
    /**
     * Ellipse Shape
     */
    public static final ShapePath ellipse = new ShapePath$EllipseImpl();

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
        // The outline path is the base; the line path, if any, is appended to it and then returned
        // to the pool, so the caller owns only the returned path.
        GeneralPath outlinePath = getOutlinePath(shape, bounds);
        final GeneralPath dstPath = getLinePath(shape, bounds);

        if(outlinePath != null) {
            if(dstPath != null) {
                outlinePath.append(dstPath, false);
                TransformPool.release(dstPath);
            }
        } else {
            // With no outline, the line path itself is returned unchanged; null if both are null.
            outlinePath = dstPath;
        }
        return outlinePath;
    }
}
