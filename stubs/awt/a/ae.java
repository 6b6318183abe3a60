// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// ae is Point2D, on the JDK's Point2D.
package awt.a;

import java.awt.geom.Point2D;

public abstract class ae extends Point2D {

    /** getX */
    public abstract double a();

    /** getY */
    public abstract double b();

    /** setLocation */
    public abstract void a(double x, double y);

    @Override
    public double getX() {
        return a();
    }

    @Override
    public double getY() {
        return b();
    }

    @Override
    public void setLocation(double x, double y) {
        a(x, y);
    }
}
