// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// e is Point (int coordinates a, b).
package awt;

public class e extends awt.a.ae implements java.io.Serializable {
    public int a;
    public int b;

    public e() {
    }

    public e(int x, int y) {
        a = x;
        b = y;
    }

    public e(e p) {
        this(p.a, p.b);
    }

    @Override
    public double a() {
        return a;
    }

    @Override
    public double b() {
        return b;
    }

    /** setLocation(double, double): rounds to the nearest int. */
    @Override
    public void a(double x, double y) {
        a = (int) Math.floor(x + 0.5);
        b = (int) Math.floor(y + 0.5);
    }

    /** setLocation(int, int) */
    public void a(int x, int y) {
        a = x;
        b = y;
    }

    /** clone */
    public e c() {
        return new e(a, b);
    }

    @Override
    public String toString() {
        return getClass().getName() + "[x=" + a + ",y=" + b + "]";
    }
}
