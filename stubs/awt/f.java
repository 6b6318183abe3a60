// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// f is Polygon, on the JDK's Polygon.
package awt;

import java.awt.Polygon;

public class f extends Polygon implements q {
    private static final long serialVersionUID = 1L;

    public f() {
    }

    /** addPoint */
    public void a(int x, int y) {
        addPoint(x, y);
    }
}
