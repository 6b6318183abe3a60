// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// b is Arc2D, on the JDK's Arc2D (c and d are its double and float forms).
package awt.a;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

public abstract class b extends Arc2D implements RectangularShape {

    protected b(int type) {
        super(type);
    }

    /** getAngleStart */
    public double h() {
        return getAngleStart();
    }

    /** getAngleExtent */
    public double i() {
        return getAngleExtent();
    }

    /** setAngleStart */
    public void a(double degrees) {
        setAngleStart(degrees);
    }

    /** setAngleExtent */
    public void b(double degrees) {
        setAngleExtent(degrees);
    }

    /** setArcType */
    public void a(int type) {
        setArcType(type);
    }

    /** containsAngle */
    public boolean c(double degrees) {
        return containsAngle(degrees);
    }

    /** getStartPoint */
    public ae j() {
        Point2D p = getStartPoint();
        return new af(p.getX(), p.getY());
    }

    /** getEndPoint */
    public ae k() {
        Point2D p = getEndPoint();
        return new af(p.getX(), p.getY());
    }

    @Override
    public String toString() {
        return getClass().getName() + "[x=" + getX() + ",y=" + getY() + ",w=" + getWidth() + ",h=" + getHeight()
                + ",start=" + getAngleStart() + ",extent=" + getAngleExtent() + ",type=" + getArcType() + "]";
    }
}
