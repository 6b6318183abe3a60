// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// l is Rectangle2D.Float (a x, b y, c width, d height).
package awt.a;

public class l extends j {
    public float a;
    public float b;
    public float c;
    public float d;

    public l() {
    }

    public l(float x, float y, float w, float h) {
        a = x;
        b = y;
        c = w;
        d = h;
    }

    @Override
    public double getX() {
        return a;
    }

    @Override
    public double getY() {
        return b;
    }

    @Override
    public double getWidth() {
        return c;
    }

    @Override
    public double getHeight() {
        return d;
    }

    @Override
    public void setRect(double x, double y, double w, double h) {
        a = (float) x;
        b = (float) y;
        c = (float) w;
        d = (float) h;
    }

    /** setRect(x, y, w, h), the float form */
    public void a(float x, float y, float w, float h) {
        setRect(x, y, w, h);
    }
}
