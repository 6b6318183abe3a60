// Stand-in for the obfuscated AWT port (Apache Harmony's java.awt) used by the office suite:
// a_2 is AffineTransform, on the JDK's AffineTransform.
package awt.a;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public class a_2 extends AffineTransform {
    private static final long serialVersionUID = 1L;

    public a_2() {
    }

    public a_2(AffineTransform t) {
        super(t);
    }

    public a_2(double m00, double m10, double m01, double m11, double m02, double m12) {
        super(m00, m10, m01, m11, m02, m12);
    }

    /** The port's view of a JDK transform. */
    public static a_2 of(AffineTransform t) {
        if (t == null || t instanceof a_2) {
            return (a_2) t;
        }
        return new a_2(t);
    }

    /** getTranslateInstance */
    public static a_2 a(double tx, double ty) {
        a_2 t = new a_2();
        t.setToTranslation(tx, ty);
        return t;
    }

    /** getRotateInstance about the anchor (x, y) */
    public static a_2 a(double theta, double x, double y) {
        a_2 t = new a_2();
        t.setToRotation(theta, x, y);
        return t;
    }

    /** getScaleInstance */
    public static a_2 b(double sx, double sy) {
        a_2 t = new a_2();
        t.setToScale(sx, sy);
        return t;
    }

    /** isIdentity */
    public boolean a() {
        return isIdentity();
    }

    /** concatenate: t is applied first, then this. */
    public void a(a_2 t) {
        concatenate(t);
    }

    /** preConcatenate: this is applied first, then t. */
    public void b(a_2 t) {
        preConcatenate(t);
    }

    /** translate */
    public void c(double tx, double ty) {
        translate(tx, ty);
    }

    /** scale */
    public void d(double sx, double sy) {
        scale(sx, sy);
    }

    /** createInverse */
    public a_2 b() throws i {
        try {
            return new a_2(createInverse());
        } catch (NoninvertibleTransformException e) {
            throw new i(e.getMessage());
        }
    }

    /** transform(src, dst): dst may be null or src itself. */
    public ae a(ae src, ae dst) {
        double[] pt = { src.a(), src.b() };
        transform(pt, 0, pt, 0, 1);
        if (dst == null) {
            dst = src instanceof ag ? new ag() : new af();
        }
        dst.a(pt[0], pt[1]);
        return dst;
    }

    /** inverseTransform(src, dst): dst may be null or src itself. */
    public ae b(ae src, ae dst) throws i {
        double[] pt = { src.a(), src.b() };
        try {
            inverseTransform(pt, 0, pt, 0, 1);
        } catch (NoninvertibleTransformException e) {
            throw new i(e.getMessage());
        }
        if (dst == null) {
            dst = src instanceof ag ? new ag() : new af();
        }
        dst.a(pt[0], pt[1]);
        return dst;
    }

    /** transform(float[], int, float[], int, count) */
    public void a(float[] src, int srcOff, float[] dst, int dstOff, int count) {
        transform(src, srcOff, dst, dstOff, count);
    }

    /** transform(float[], int, double[], int, count) */
    public void a(float[] src, int srcOff, double[] dst, int dstOff, int count) {
        transform(src, srcOff, dst, dstOff, count);
    }

    /** createTransformedShape */
    public awt.q a(Shape s) {
        if (s == null) {
            return null;
        }
        return new x(s, this);
    }
}
