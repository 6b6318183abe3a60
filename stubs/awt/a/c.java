// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// c is Arc2D.Double.
package awt.a;

import java.awt.geom.Rectangle2D;

public class c extends b {
    private double x;
    private double y;
    private double width;
    private double height;
    private double start;
    private double extent;

    public c() {
        super(OPEN);
    }

    public c(int type) {
        super(type);
    }

    public c(double x, double y, double w, double h, double start, double extent, int type) {
        super(type);
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.start = start;
        this.extent = extent;
    }

    public c(j frame, double start, double extent, int type) {
        this(frame.a(), frame.b(), frame.f(), frame.e(), start, extent, type);
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public double getAngleStart() {
        return start;
    }

    @Override
    public double getAngleExtent() {
        return extent;
    }

    @Override
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    @Override
    public void setArc(double x, double y, double w, double h, double start, double extent, int type) {
        setArcType(type);
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.start = start;
        this.extent = extent;
    }

    @Override
    public void setAngleStart(double start) {
        this.start = start;
    }

    @Override
    public void setAngleExtent(double extent) {
        this.extent = extent;
    }

    @Override
    protected Rectangle2D makeBounds(double x, double y, double w, double h) {
        return new k(x, y, w, h);
    }
}
