package com.tf.drawing;

import com.tf.common.util.TransformPool;
import awt.a.x;
import awt.g;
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
    public abstract x getOutlinePath(IShape shape, g bounds);

    /**
     * get path of fill
     */
    public abstract x getFillPath(IShape shape, g bounds);
    
    /**
     * get Path of line
     */
    public abstract x getLinePath(IShape shape, g bounds);
    
    /* Appends the line path to the outline path */
    public final x combinePath(IShape shape, g bounds) {
        // The outline path is the base; the line path, if any, is appended to it and then returned
        // to the pool, so the caller owns only the returned path.
        x outlinePath = getOutlinePath(shape, bounds);
        final x dstPath = getLinePath(shape, bounds);

        if(outlinePath != null) {
            if(dstPath != null) {
                outlinePath.a(dstPath, false);
                TransformPool.release(dstPath);
            }
        } else {
            // With no outline, the line path itself is returned unchanged; null if both are null.
            outlinePath = dstPath;
        }
        return outlinePath;
    }
}
