// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// aa is Line2D.Double.
package awt.a;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class aa extends z {
    private double x1;
    private double y1;
    private double x2;
    private double y2;

    public aa() {
    }

    public aa(double x1, double y1, double x2, double y2) {
        setLine(x1, y1, x2, y2);
    }

    public aa(ae p1, ae p2) {
        this(p1.a(), p1.b(), p2.a(), p2.b());
    }

    @Override
    public double getX1() {
        return x1;
    }

    @Override
    public double getY1() {
        return y1;
    }

    @Override
    public Point2D getP1() {
        return new af(x1, y1);
    }

    @Override
    public double getX2() {
        return x2;
    }

    @Override
    public double getY2() {
        return y2;
    }

    @Override
    public Point2D getP2() {
        return new af(x2, y2);
    }

    @Override
    public void setLine(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public Rectangle2D getBounds2D() {
        return new k(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}
