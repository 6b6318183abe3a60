// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// q is Shape. It extends the JDK's Shape, so each side's methods are given by the other side's:
// a class gives either the port's short names or the JDK names, and the rest follow.
package awt;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface q extends Shape {

    /** getBounds2D */
    default awt.a.j c() {
        return awt.a.k.of(getBounds2D());
    }

    /** getBounds */
    default g d() {
        Rectangle r = getBounds();
        return new g(r.x, r.y, r.width, r.height);
    }

    /** intersects(x, y, w, h) */
    default boolean a(double x, double y, double w, double h) {
        return intersects(x, y, w, h);
    }

    /** intersects(Rectangle2D) */
    default boolean a(awt.a.j r) {
        return a(r.a(), r.b(), r.f(), r.e());
    }

    /** getPathIterator(at) */
    default awt.a.ad b(awt.a.a_2 at) {
        return awt.a.ad.of(getPathIterator(at));
    }

    /** getPathIterator(at, flatness) */
    default awt.a.ad a(awt.a.a_2 at, double flatness) {
        return awt.a.ad.of(getPathIterator(at, flatness));
    }

    @Override
    default Rectangle getBounds() {
        g r = d();
        return new Rectangle(r.a, r.b, r.c, r.d);
    }

    @Override
    default Rectangle2D getBounds2D() {
        return c();
    }

    @Override
    default boolean contains(double x, double y) {
        return Path2D.contains(getPathIterator(null), x, y);
    }

    @Override
    default boolean contains(Point2D p) {
        return contains(p.getX(), p.getY());
    }

    @Override
    default boolean intersects(double x, double y, double w, double h) {
        return a(x, y, w, h);
    }

    @Override
    default boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    default boolean contains(double x, double y, double w, double h) {
        return Path2D.contains(getPathIterator(null), x, y, w, h);
    }

    @Override
    default boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    default PathIterator getPathIterator(AffineTransform at) {
        return b(awt.a.a_2.of(at));
    }

    @Override
    default PathIterator getPathIterator(AffineTransform at, double flatness) {
        return a(awt.a.a_2.of(at), flatness);
    }
}
