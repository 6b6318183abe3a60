// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// the short names that every shape framed by a rectangle shares (Harmony's RectangularShape),
// given by the JDK's RectangularShape that each such stand-in extends.
package awt.a;

import java.awt.geom.Rectangle2D;

public interface RectangularShape extends awt.q {
    double getX();
    double getY();
    double getWidth();
    double getHeight();
    double getMaxX();
    double getMaxY();
    double getCenterX();
    double getCenterY();
    void setFrame(double x, double y, double w, double h);
    void setFrame(Rectangle2D r);

    /** getX */
    default double a() {
        return getX();
    }

    /** getY */
    default double b() {
        return getY();
    }

    /** getWidth */
    default double f() {
        return getWidth();
    }

    /** getHeight */
    default double e() {
        return getHeight();
    }

    /** getMaxX */
    default double l() {
        return getMaxX();
    }

    /** getMaxY */
    default double m() {
        return getMaxY();
    }

    /** getCenterX */
    default double n() {
        return getCenterX();
    }

    /** getCenterY */
    default double o() {
        return getCenterY();
    }

    /** contains(x, y) */
    default boolean a(double x, double y) {
        return contains(x, y);
    }

    /** setFrame(x, y, w, h) */
    default void a_(double x, double y, double w, double h) {
        setFrame(x, y, w, h);
    }

    /** setFrame(Rectangle2D) */
    default void d(j r) {
        setFrame(r);
    }
}
