// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// f is Ellipse2D.Double, on the JDK's.
package awt.a;

import java.awt.geom.Ellipse2D;

public class f extends Ellipse2D.Double implements RectangularShape {
    private static final long serialVersionUID = 1L;

    public f() {
    }

    public f(double x, double y, double w, double h) {
        super(x, y, w, h);
    }
}
