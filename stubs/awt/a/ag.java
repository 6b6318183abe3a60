// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// ag is Point2D.Float.
package awt.a;

public class ag extends ae {
    public float a;
    public float b;

    public ag() {
    }

    public ag(float x, float y) {
        a = x;
        b = y;
    }

    public ag(double x, double y) {
        a = (float) x;
        b = (float) y;
    }

    @Override
    public double a() {
        return a;
    }

    @Override
    public double b() {
        return b;
    }

    @Override
    public void a(double x, double y) {
        a = (float) x;
        b = (float) y;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[x=" + a + ",y=" + b + "]";
    }
}
