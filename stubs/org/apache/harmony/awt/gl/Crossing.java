// Stand-in for Apache Harmony's AWT crossing helper (org.apache.harmony.awt.gl.Crossing) used by
// the office suite: intersectShape(shape, x, y, w, h) tells how a rectangle lies against a shape's
// outline, isInsideEvenOdd(mask) reads that answer under the even-odd rule.
package org.apache.harmony.awt.gl;

import java.awt.Shape;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Decides how a rectangle lies against a shape by flattening its curves into lines with flatness
 * 0.25, returning CROSSING as soon as any edge, closing edges included, meets the rectangle, and
 * otherwise summing the crossings of a rightward ray from the rectangle's centre into a winding
 * number; Harmony's class instead intersects quadratic and cubic segments exactly.
 */
public final class Crossing {
    /** The answer when the outline crosses the rectangle. */
    public static final int CROSSING = 255;

    private Crossing() {
    }

    /**
     * CROSSING when the shape's outline (each subpath closed) passes through the rectangle;
     * otherwise the winding number of the outline around the rectangle, the same for each of its
     * points, 0 when the rectangle lies outside.
     */
    public static int intersectShape(Shape shape, double x, double y, double w, double h) {
        if (w <= 0 || h <= 0) {
            return 0;
        }
        Rectangle2D rect = new Rectangle2D.Double(x, y, w, h);
        double px = x + w / 2;
        double py = y + h / 2;
        PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), 0.25);
        double[] c = new double[6];
        double startX = 0, startY = 0, curX = 0, curY = 0;
        int winding = 0;
        boolean open = false;
        for (; !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            double nx, ny;
            if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_CLOSE) {
                if (open) {
                    if (rect.intersectsLine(curX, curY, startX, startY)) {
                        return CROSSING;
                    }
                    winding += cross(curX, curY, startX, startY, px, py);
                }
                open = false;
                if (type == PathIterator.SEG_MOVETO) {
                    startX = curX = c[0];
                    startY = curY = c[1];
                } else {
                    curX = startX;
                    curY = startY;
                }
                continue;
            }
            nx = c[0];
            ny = c[1];
            if (rect.intersectsLine(curX, curY, nx, ny)) {
                return CROSSING;
            }
            winding += cross(curX, curY, nx, ny, px, py);
            curX = nx;
            curY = ny;
            open = true;
        }
        if (open) {
            if (rect.intersectsLine(curX, curY, startX, startY)) {
                return CROSSING;
            }
            winding += cross(curX, curY, startX, startY, px, py);
        }
        return winding;
    }

    /** True when the answer of intersectShape(shape, ...) puts the rectangle inside under the even-odd rule. */
    public static boolean isInsideEvenOdd(int mask) {
        return (mask & 1) != 0;
    }

    /** +1 or -1 when the segment crosses the ray going right from (px, py), upward or downward. */
    private static int cross(double x0, double y0, double x1, double y1, double px, double py) {
        if (y0 <= py && py < y1) {
            return px < x0 + (py - y0) * (x1 - x0) / (y1 - y0) ? 1 : 0;
        }
        if (y1 <= py && py < y0) {
            return px < x0 + (py - y0) * (x1 - x0) / (y1 - y0) ? -1 : 0;
        }
        return 0;
    }
}
