// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// o is RoundRectangle2D.Double, on the JDK's.
package awt.a;

import java.awt.geom.RoundRectangle2D;

public class o extends RoundRectangle2D.Double implements RectangularShape {
    private static final long serialVersionUID = 1L;

    public o() {
    }

    public o(double x, double y, double w, double h, double arcWidth, double arcHeight) {
        super(x, y, w, h, arcWidth, arcHeight);
    }
}
