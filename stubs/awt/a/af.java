// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// af is Point2D.Double.
package awt.a;

public class af extends ae {
    public double a;
    public double b;

    public af() {
    }

    public af(double x, double y) {
        a = x;
        b = y;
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
        a = x;
        b = y;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[x=" + a + ",y=" + b + "]";
    }
}
