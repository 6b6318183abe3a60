package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import com.tf.common.util.TransformPool;
import java.io.Serializable;

/**
 * CoordinateSpace defines rectangle.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CoordinateSpace implements Serializable {

    private static final long serialVersionUID = -1621805924837572449L;

    /** The default coordinate space 0, 0, 21600, 21600. */
    public final static CoordinateSpace DEFAULT = new CoordinateSpace(0, 0, 21600, 21600);

    //=========================== variables ====================================
    
    /** coordinate space */
    public Rectangle2D.Double space;
    /** per-thread buffer for path segment coordinates */
    private static ThreadLocal buffer = new ThreadLocal();
    
    //=========================== constructor ==================================
    
    public CoordinateSpace() {
        this.space = new Rectangle2D.Double();
    }
    
    /**
     * CoordinateSpace constructor.
     * The arguments should be 4 elements of the rectangle.
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public CoordinateSpace(double left, double top , double right, double bottom) {
        // Converts edges to a width and height, for example (0, 0, 21600, 21600) gives width
        // 21600.
        this(new Rectangle2D.Double(left, top, right-left, bottom-top));
    }
    
    /**
     * CoordinateSpace constructor.
     * The arguments is assumed as the rectangle.
     * @param rect
     */
    public CoordinateSpace(Rectangle2D rect) {
        this();
        space.setFrame(rect);
    }

    /**
     * returns the right edge (x + width) of the rectangle.
     * @return double
     */
    public final double getWidth() {
    	// Despite the name, this is the right edge, which equals the width only when the space
    	// starts at 0.
    	return space.x + space.width;
    }

    /**
     * returns the bottom edge (y + height) of the rectangle.
     * @return double
     */
    public final double getHeight() {
    	return space.y + space.height;
    }
    
    /**
     * transforms the given x value.
     * @param x     x value
     * @param left  alignment
     * @param width width
     * @return double
     */
    public final double toParentX(double x, double left, double width) {
        // The value is shifted to the space's origin, scaled, and then offset, for example x 10800
        // in the default space with left 100 and width 200 gives 200.
        return scaleX(x - space.x, width) + left;
    }
    
    /**
     * transforms the given y value.
     * @param y      y value
     * @param top    value
     * @param height height
     * @return double
     */
    public final double toParentY(double y, double top, double height) {
        return scaleY(y - space.y, height) + top;
    }
    
    /**
     * scales the x length value.
     * @param x      x value
     * @param width  width
     * @return double
     */
    public final double scaleX(double x, double width) {
        // If the space width is 0 and x is 0, the result is 0; a nonzero x over a zero width
        // yields an infinity or NaN.
        return (space.width!=0 || x!=0) ? ((x/space.width) * width) : 0;
    }
    
    /**
     * scales the y length value.
     * @param y      y value
     * @param height height
     * @return double
     */
    private double scaleY(double y, double height) {
        return (space.height!=0 || y!=0) ? ((y/space.height) * height) : 0;
    }
    
    /**
     * transforms a point.
     * @param x  x value
     * @param y  y value
     * @param to bound
     * @return transformed point
     */
    public final Point2D transformPoint(double x, double y, Rectangle2D to) {
    	
    	final double dx = toParentX(x, to.getX(), to.getWidth());
    	final double dy = toParentY(y, to.getY(), to.getHeight());
        return new Point2D.Double(dx, dy);
    }
    
    /**
     * transform bounds.
     * @param rect bounds before the transformation.
     * @param to target bounds for transformation.
     * @return transformed bounds
     */
    public final Rectangle transformBounds(Rectangle rect, Rectangle to) {

        Point2D point = transformPoint(rect.x, rect.y, to);

        double srcWidth = rect.width;
        double srcHeight = rect.height;
        // Sizes are scaled only, not shifted, because a width or height has no origin.
        double x = scaleX(srcWidth, to.getWidth());
        double y = scaleY(srcHeight, to.getHeight());

        Dimension2D size = new DoublePoint(x, y);
        // Each value is rounded separately, so the right edge may be off by one from the rounded
        // transform of the source right edge.
        Rectangle newBounds = new Rectangle((int)Math.round(point.getX()), (int)Math.round(point.getY()), (int)Math.round(size.getWidth()), (int)Math.round(size.getHeight()));

        return newBounds;
    }
    
    /**
     * transforms the given path according to the specified bounds.
     * @param path The shape for transformation.
     * @param to target bounds for the transformation.
     * @return transformed path.
     */
    public final GeneralPath transformPath(Shape path, Rectangle2D to) {
        
        GeneralPath pathArea = TransformPool.obtain();
        PathIterator itr = path.getPathIterator(null);

        double[] buf = (double[])buffer.get();
        if (buf == null) {
            buffer.set(new double[]{0, 0, 0, 0, 0, 0});
            buf = (double[])buffer.get();
        }
        while(!itr.isDone()) {
            
            // The segment codes are 0 move, 1 line, 2 quadratic, 3 cubic and 4 close; the count of
            // buffer coordinates each case reads follows from the code.
            switch(itr.currentSegment(buf)) {
                case PathIterator.SEG_MOVETO: {
                    Point2D point = transformPoint(buf[0], buf[1], to);
                    double x = point.getX();
                    double y = point.getY();
                    pathArea.moveTo((float)x,(float)y);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    Point2D point = transformPoint(buf[0], buf[1], to);
                    pathArea.lineTo((float)point.getX(), (float)point.getY());
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    Point2D p1 = transformPoint(buf[0], buf[1], to);
                    Point2D p2 = transformPoint(buf[2], buf[3], to);
                    pathArea.quadTo((float)p1.getX(), (float)p1.getY(), (float)p2.getX(), (float)p2.getY());
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    
                	Point2D p1 = transformPoint(buf[0], buf[1], to);
                    Point2D p2 = transformPoint(buf[2], buf[3], to);
                    Point2D p3 = transformPoint(buf[4], buf[5], to);
                    pathArea.curveTo((float)p1.getX(), (float)p1.getY(), (float)p2.getX(), (float)p2.getY(), (float)p3.getX(), (float)p3.getY());
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    pathArea.closePath();
                    break;
                }
            }
            // The iterator must advance after each segment, otherwise the loop never ends.
            itr.next();
        }
        return pathArea;
    }
    
    /**
     * does equals.
     */
    @Override
    public boolean equals(Object obj) {
        
        if (obj instanceof CoordinateSpace) {
            CoordinateSpace cs = (CoordinateSpace)obj;
            return space.equals(cs.space);
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime + ((space == null) ? 0 : space.hashCode());
        return result;
    }
    
    @Override
    public String toString(){
    	return space.toString();
    }
}
