// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// r is Area: its outline is kept in a, and b holds the JDK Area made from a (null until needed,
// and callers that replace a set b to null). The set operations hand on to java.awt.geom.Area.
package awt.a;

import java.awt.Shape;
import java.awt.geom.Area;

public class r implements awt.q {
    public x a;
    public Area b;

    public r() {
        a = new x();
    }

    public r(Shape s) {
        a = new x(s);
    }

    private Area area() {
        if (b == null) {
            b = new Area(a);
        }
        return b;
    }

    private void set(Area result) {
        b = result;
        a = new x(result);
    }

    /** add */
    public void a(r other) {
        Area result = (Area) area().clone();
        result.add(other.area());
        set(result);
    }

    /** intersect */
    public void b(r other) {
        Area result = (Area) area().clone();
        result.intersect(other.area());
        set(result);
    }

    @Override
    public j c() {
        return a.c();
    }

    @Override
    public awt.g d() {
        return a.d();
    }

    @Override
    public boolean a(double x, double y, double w, double h) {
        return area().intersects(x, y, w, h);
    }

    @Override
    public boolean contains(double x, double y) {
        return area().contains(x, y);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return area().contains(x, y, w, h);
    }

    @Override
    public ad b(a_2 at) {
        return ad.of(a.getPathIterator(at));
    }

    @Override
    public ad a(a_2 at, double flatness) {
        return ad.of(a.getPathIterator(at, flatness));
    }
}
