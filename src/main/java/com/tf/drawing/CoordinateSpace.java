package com.tf.drawing;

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
    public awt.a.k space;
    /** per-thread buffer for path segment coordinates */
    private static ThreadLocal buffer = new ThreadLocal();
    
    //=========================== constructor ==================================
    
    public CoordinateSpace() {
        this.space = new awt.a.k();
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
        this(new awt.a.k(left, top, right-left, bottom-top));
    }
    
    /**
     * CoordinateSpace constructor.
     * The arguments is assumed as the rectangle.
     * @param rect
     */
    public CoordinateSpace(awt.a.j rect) {
        this();
        space.d(rect);
    }

    /**
     * returns the right edge (x + width) of the rectangle.
     * @return double
     */
    public final double getWidth() {
    	// Despite the name, this is the right edge, which equals the width only when the space
    	// starts at 0.
    	return space.a + space.c;
    }

    /**
     * returns the bottom edge (y + height) of the rectangle.
     * @return double
     */
    public final double getHeight() {
    	return space.b + space.d;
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
        return scaleX(x - space.a, width) + left;
    }
    
    /**
     * transforms the given y value.
     * @param y      y value
     * @param top    value
     * @param height height
     * @return double
     */
    public final double toParentY(double y, double top, double height) {
        return scaleY(y - space.b, height) + top;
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
        return (space.c!=0 || x!=0) ? ((x/space.c) * width) : 0;
    }
    
    /**
     * scales the y length value.
     * @param y      y value
     * @param height height
     * @return double
     */
    private double scaleY(double y, double height) {
        return (space.d!=0 || y!=0) ? ((y/space.d) * height) : 0;
    }
    
    /**
     * transforms a point.
     * @param x  x value
     * @param y  y value
     * @param to bound
     * @return transformed point
     */
    public final awt.a.ae transformPoint(double x, double y, awt.a.j to) {
    	
    	final double dx = toParentX(x, to.a(), to.f());
    	final double dy = toParentY(y, to.b(), to.e());
        return new awt.a.af(dx, dy);
    }
    
    /**
     * transform bounds.
     * @param rect bounds before the transformation.
     * @param to target bounds for transformation.
     * @return transformed bounds
     */
    public final awt.g transformBounds(awt.g rect, awt.g to) {

        awt.a.ae point = transformPoint(rect.a, rect.b, to);

        double srcWidth = rect.c;
        double srcHeight = rect.d;
        // Sizes are scaled only, not shifted, because a width or height has no origin.
        double x = scaleX(srcWidth, to.f());
        double y = scaleY(srcHeight, to.e());

        awt.a.u size = new DoublePoint(x, y);
        // Each value is rounded separately, so the right edge may be off by one from the rounded
        // transform of the source right edge.
        awt.g newBounds = new awt.g((int)Math.round(point.a()), (int)Math.round(point.b()), (int)Math.round(size.a()), (int)Math.round(size.b()));

        return newBounds;
    }
    
    /**
     * transforms the given path according to the specified bounds.
     * @param path The shape for transformation.
     * @param to target bounds for the transformation.
     * @return transformed path.
     */
    public final awt.a.x transformPath(awt.q path, awt.a.j to) {
        
        awt.a.x pathArea = TransformPool.obtain();
        awt.a.ad itr = path.b(null);

        double[] buf = (double[])buffer.get();
        if (buf == null) {
            buffer.set(new double[]{0, 0, 0, 0, 0, 0});
            buf = (double[])buffer.get();
        }
        while(!itr.b()) {
            
            // The segment codes are 0 move, 1 line, 2 quadratic, 3 cubic and 4 close; the count of
            // buffer coordinates each case reads follows from the code.
            switch(itr.a(buf)) {
                case 0: {
                    awt.a.ae point = transformPoint(buf[0], buf[1], to);
                    double x = point.a();
                    double y = point.b();
                    pathArea.a((float)x,(float)y);
                    break;
                }
                case 1: {
                    awt.a.ae point = transformPoint(buf[0], buf[1], to);
                    pathArea.b((float)point.a(), (float)point.b());
                    break;
                }
                case 2: {
                    awt.a.ae p1 = transformPoint(buf[0], buf[1], to);
                    awt.a.ae p2 = transformPoint(buf[2], buf[3], to);
                    pathArea.a((float)p1.a(), (float)p1.b(), (float)p2.a(), (float)p2.b());
                    break;
                }
                case 3: {
                    
                	awt.a.ae p1 = transformPoint(buf[0], buf[1], to);
                    awt.a.ae p2 = transformPoint(buf[2], buf[3], to);
                    awt.a.ae p3 = transformPoint(buf[4], buf[5], to);
                    pathArea.a((float)p1.a(), (float)p1.b(), (float)p2.a(), (float)p2.b(), (float)p3.a(), (float)p3.b());
                    break;
                }
                case 4: {
                    pathArea.a();
                    break;
                }
            }
            // The iterator must advance after each segment, otherwise the loop never ends.
            itr.c();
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
