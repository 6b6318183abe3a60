package com.tf.drawing.util;

import java.awt.geom.Point2D;

/**
 * A (strict) linear function has the form f(x) = mx + b, where m is the slope and b is the 
 * y-intercept.
 *
 */
public final class LinearFunction {
    
    /** The slope */
    double slope;
    
    /** The y-intercept */
    double intercept;
    
    /**
     * Creates a function with zero slope and intercept.
     * 
     */
    public LinearFunction(){
    }

    /**
     * Instantiates a linear function with the given two points.
     * 
     * @param p1    point 1
     * @param p2    point 2
     */
    public LinearFunction(Point2D p1, Point2D p2) {
        this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Instantiates a linear function with the given two points.
     * 
     * @param x1    x of point 1
     * @param y1    y of point 1
     * @param x2    x of point 2
     * @param y2    y of point 2
     */
    public LinearFunction(double x1, double y1, double x2, double y2) {
        // Two points with the same x would define a vertical line, which has no finite slope, so
        // they are rejected.
        double denom = x2 - x1;
        
        if (denom == 0) {
            throw new IllegalArgumentException("x2 - x1 == 0, Slope can't be inifite");
        }
        
        slope = (y2 - y1) / denom;
        // Solves y1 = slope * x1 + b for b. Example: points (1,3) and (3,7) give slope 2 and
        // intercept 1.
        intercept = -slope * x1 + y1;
    }

    /**
     * Evaluates this linear function at <code>x</code>.
     * 
     * @param x    The x
     * @return <code>f(x)</code>
     */
    public final double evaluate(double x) {
        return slope * x + intercept;
    }

    /**
     * Returns how far from this linear function the given point is. The 
     * value is rounded.
     * 
     * @param x     A x coordinate of a given point
     * @param y     A y coordinate of a given point
     * @return int  The y mismatch between this linear function evaluated for
     *                  point x and given y value, by rounding nearby.
     */
    public final int residualAt(double x, double y) {
        // Both sides are rounded before subtracting. Example: f(x) = 2.4 and y = 3.6 give 4 - 2 =
        // 2. Results beyond the int range are truncated by the casts.
        long templong = Math.round(evaluate(x));
        int intvalue = (int) templong;
        long longvalue = Math.round(y);
        
        return (int) longvalue - intvalue;
    }
    
}
