// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// g is Ellipse2D.Float, on the JDK's.
package awt.a;

import java.awt.geom.Ellipse2D;

public class g extends Ellipse2D.Float implements RectangularShape {
    private static final long serialVersionUID = 1L;

    public g() {
    }

    public g(float x, float y, float w, float h) {
        super(x, y, w, h);
    }

    /** setFrame(float x, y, w, h) */
    public void a(float x, float y, float w, float h) {
        setFrame(x, y, w, h);
    }
}
