// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// d is Arc2D.Float.
package awt.a;

import java.awt.geom.Rectangle2D;

public class d extends b {
    private float x;
    private float y;
    private float width;
    private float height;
    private float start;
    private float extent;

    public d() {
        super(OPEN);
    }

    public d(int type) {
        super(type);
    }

    public d(float x, float y, float w, float h, float start, float extent, int type) {
        super(type);
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.start = start;
        this.extent = (float) extent;
    }

    public d(j frame, double start, double extent, int type) {
        this((float) frame.a(), (float) frame.b(), (float) frame.f(), (float) frame.e(), (float) start, (float) extent, type);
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
        this.x = (float) x;
        this.y = (float) y;
        this.width = (float) w;
        this.height = (float) h;
        this.start = (float) start;
        this.extent = (float) extent;
    }

    @Override
    public void setAngleStart(double start) {
        this.start = (float) start;
    }

    @Override
    public void setAngleExtent(double extent) {
        this.extent = (float) extent;
    }

    @Override
    protected Rectangle2D makeBounds(double x, double y, double w, double h) {
        return new l((float) x, (float) y, (float) w, (float) h);
    }
}
