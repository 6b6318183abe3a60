// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// k is Rectangle2D.Double (a x, b y, c width, d height).
package awt.a;

import java.awt.geom.Rectangle2D;

public class k extends j {
    public double a;
    public double b;
    public double c;
    public double d;

    public k() {
    }

    public k(double x, double y, double w, double h) {
        setRect(x, y, w, h);
    }

    /** The port's view of a JDK rectangle. */
    public static j of(Rectangle2D r) {
        if (r == null || r instanceof j) {
            return (j) r;
        }
        return new k(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public double getX() {
        return a;
    }

    @Override
    public double getY() {
        return b;
    }

    @Override
    public double getWidth() {
        return c;
    }

    @Override
    public double getHeight() {
        return d;
    }

    @Override
    public void setRect(double x, double y, double w, double h) {
        a = x;
        b = y;
        c = w;
        d = h;
    }
}
