// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// x is GeneralPath, on the JDK's Path2D.Float.
package awt.a;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class x extends Path2D.Float implements awt.q {
    private static final long serialVersionUID = 1L;

    public x() {
    }

    public x(int rule) {
        super(rule);
    }

    public x(Shape s) {
        super(s);
    }

    public x(Shape s, AffineTransform at) {
        super(s, at);
    }

    /** moveTo */
    public void a(float x, float y) {
        moveTo(x, y);
    }

    /** lineTo */
    public void b(float x, float y) {
        lineTo(x, y);
    }

    /** quadTo */
    public void a(float x1, float y1, float x2, float y2) {
        quadTo(x1, y1, x2, y2);
    }

    /** curveTo */
    public void a(float x1, float y1, float x2, float y2, float x3, float y3) {
        curveTo(x1, y1, x2, y2, x3, y3);
    }

    /** closePath */
    public void a() {
        closePath();
    }

    /** reset */
    public void f() {
        reset();
    }

    /** getCurrentPoint, or null when the path is empty */
    public ae e() {
        Point2D p = getCurrentPoint();
        return p == null ? null : new ag((float) p.getX(), (float) p.getY());
    }

    /** append(shape, connect) */
    public void a(Shape s, boolean connect) {
        append(s, connect);
    }

    /** transform: the path's points are transformed in place. */
    public void a(AffineTransform at) {
        transform(at);
    }
}
