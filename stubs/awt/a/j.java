// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// j is Rectangle2D, on the JDK's Rectangle2D.
package awt.a;

import java.awt.geom.Rectangle2D;

public abstract class j extends Rectangle2D implements RectangularShape {

    /** setRect(x, y, w, h) */
    public void b(double x, double y, double w, double h) {
        setRect(x, y, w, h);
    }

    /** add(Rectangle2D): grows this rectangle to hold r too. */
    public void c(j r) {
        add(r);
    }

    @Override
    public boolean isEmpty() {
        return getWidth() <= 0 || getHeight() <= 0;
    }

    @Override
    public int outcode(double x, double y) {
        int code = 0;
        double w = getWidth();
        double h = getHeight();
        if (w <= 0) {
            code |= OUT_LEFT | OUT_RIGHT;
        } else if (x < getX()) {
            code |= OUT_LEFT;
        } else if (x > getX() + w) {
            code |= OUT_RIGHT;
        }
        if (h <= 0) {
            code |= OUT_TOP | OUT_BOTTOM;
        } else if (y < getY()) {
            code |= OUT_TOP;
        } else if (y > getY() + h) {
            code |= OUT_BOTTOM;
        }
        return code;
    }

    @Override
    public Rectangle2D createIntersection(Rectangle2D r) {
        k dest = new k();
        Rectangle2D.intersect(this, r, dest);
        return dest;
    }

    @Override
    public Rectangle2D createUnion(Rectangle2D r) {
        k dest = new k();
        Rectangle2D.union(this, r, dest);
        return dest;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[x=" + getX() + ",y=" + getY() + ",w=" + getWidth() + ",h=" + getHeight() + "]";
    }
}
