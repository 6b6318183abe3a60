// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// b is Dimension (int width a, height b).
package awt;

public class b extends awt.a.u implements java.io.Serializable {
    public int a;
    public int b;

    public b() {
    }

    public b(int width, int height) {
        a = width;
        b = height;
    }

    public b(b d) {
        this(d.a, d.b);
    }

    @Override
    public double a() {
        return a;
    }

    @Override
    public double b() {
        return b;
    }

    /** setSize */
    public void a(int width, int height) {
        a = width;
        b = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof b)) {
            return false;
        }
        b d = (b) o;
        return d.a == a && d.b == b;
    }

    @Override
    public int hashCode() {
        return a * 31 + b;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[width=" + a + ",height=" + b + "]";
    }
}
