// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// d is Insets (a top, b left, c bottom, d right).
package awt;

public class d implements Cloneable, java.io.Serializable {
    public int a;
    public int b;
    public int c;
    public int d;

    public d(int top, int left, int bottom, int right) {
        a = top;
        b = left;
        c = bottom;
        d = right;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof d)) {
            return false;
        }
        d i = (d) o;
        return i.a == a && i.b == b && i.c == c && i.d == d;
    }

    @Override
    public int hashCode() {
        return ((a * 31 + b) * 31 + c) * 31 + d;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[top=" + a + ",left=" + b + ",bottom=" + c + ",right=" + d + "]";
    }
}
