// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// g is Rectangle (int a x, b y, c width, d height).
package awt;

import java.awt.geom.Rectangle2D;

public class g extends awt.a.j implements java.io.Serializable {
    public int a;
    public int b;
    public int c;
    public int d;

    public g() {
    }

    public g(int x, int y, int width, int height) {
        a = x;
        b = y;
        c = width;
        d = height;
    }

    public g(int width, int height) {
        this(0, 0, width, height);
    }

    public g(g r) {
        this(r.a, r.b, r.c, r.d);
    }

    public g(b size) {
        this(0, 0, size.a, size.b);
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

    /** Takes the smallest int rectangle that holds the given one. */
    @Override
    public void setRect(double x, double y, double w, double h) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        int x1 = (int) Math.ceil(x + w);
        int y1 = (int) Math.ceil(y + h);
        a(x0, y0, x1 - x0, y1 - y0);
    }

    /** setBounds(x, y, width, height) */
    public void a(int x, int y, int width, int height) {
        a = x;
        b = y;
        c = width;
        d = height;
    }

    /** setBounds(Rectangle) */
    public void a(g r) {
        a(r.a, r.b, r.c, r.d);
    }

    /** add(Rectangle): grows this rectangle to hold r too. */
    public void b(g r) {
        int x0 = Math.min(a, r.a);
        int y0 = Math.min(b, r.b);
        int x1 = Math.max(a + c, r.a + r.c);
        int y1 = Math.max(b + d, r.b + r.d);
        a(x0, y0, x1 - x0, y1 - y0);
    }

    /** setLocation */
    public void b(int x, int y) {
        a = x;
        b = y;
    }

    /** contains(x, y) */
    public boolean c(int x, int y) {
        return contains(x, y);
    }

    /** getSize */
    public b h() {
        return new b(c, d);
    }

    /** getLocation */
    public e i() {
        return new e(a, b);
    }

    @Override
    public Rectangle2D createIntersection(Rectangle2D r) {
        if (r instanceof g) {
            g o = (g) r;
            int x0 = Math.max(a, o.a);
            int y0 = Math.max(b, o.b);
            int x1 = Math.min(a + c, o.a + o.c);
            int y1 = Math.min(b + d, o.b + o.d);
            return new g(x0, y0, x1 - x0, y1 - y0);
        }
        return super.createIntersection(r);
    }

    @Override
    public Rectangle2D createUnion(Rectangle2D r) {
        if (r instanceof g) {
            g u = new g(this);
            u.b((g) r);
            return u;
        }
        return super.createUnion(r);
    }
}
