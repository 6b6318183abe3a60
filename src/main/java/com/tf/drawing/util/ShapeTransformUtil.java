package com.tf.drawing.util;

import com.tf.common.util.TransformPool;
import com.tf.drawing.IShape;

import awt.a.ae;
import awt.a.af;
import awt.a.j;
import awt.a.x;

public final class ShapeTransformUtil {
    public static final awt.a.a_2 IDENTITY = new awt.a.a_2();

    public static final boolean isTransformed(IShape shape) {
        return shape.getRotation() != 0.0 || shape.isFlipH() || shape.isFlipV();
    }

    /**
     * Flip is applied before rotation, both about the same center. When neither is set, the result
     * is the identity.
     */
    public static final awt.a.a_2 createFlipAndRotation(IShape shape, double centerX, double centerY) {
        awt.a.a_2 net = new awt.a.a_2();
        af center = new af(centerX, centerY);
        if (shape.isFlipH() || shape.isFlipV()) {
            net.a(createFlipMatrix(shape, center));
        }
        if (shape.getRotation() != 0.0) {
            net.a(createRotationAt(shape, center));
        }
        return net;
    }

    /**
     * Despite its name, this returns only the flip matrix, with no rotation.
     */
    public static final awt.a.a_2 createRotationMatrix(IShape shape, double centerX, double centerY) {
        return createFlipMatrix(shape, new af(centerX, centerY));
    }

    /**
     * The matrix is built as translate to center, scale by ±1, then translate back. This mirrors
     * the shape in place. For example, with a center at 10, a flipped x of 12 maps to 8.
     */
    private static awt.a.a_2 createFlipMatrix(IShape shape, ae center) {
        awt.a.a_2 af;
        if (shape.isFlipV() || shape.isFlipH()) {
            int sx = shape.isFlipH() ? -1 : 1;
            int sy = shape.isFlipV() ? -1 : 1;
            af = awt.a.a_2.a(center.a(), center.b());
            af.d(sx, sy);
            af.c(-center.a(), -center.b());
        } else {
            af = new awt.a.a_2();
        }
        return af;
    }

    public static final awt.a.a_2 createCenteredRotation(IShape shape, double centerX, double centerY) {
        return createRotationAt(shape, new af(centerX, centerY));
    }

    private static awt.a.a_2 createRotationAt(IShape shape, ae center) {
        awt.a.a_2 af;
        if (shape.getRotation() != 0.0) {
            af = awt.a.a_2.a(Math.toRadians(shape.getRotation()), center.a(), center.b());
        } else {
            af = new awt.a.a_2();
        }
        return af;
    }

    /**
     * Normalizes theta into the range 0 to 360 and then tests for the vertical quadrants. For
     * example, -90 becomes 270, which is diagonal. 360 stays as 360, which is not diagonal, the
     * same as 0.
     */
    public static final boolean isDiagonalAngle(double theta) {
        while (theta < 0.0) {theta += 360.0;}
        while (theta > 360.0) {theta -= 360.0;}
        return theta >= 45.0 && theta < 135.0 || theta >= 225.0 && theta < 315.0;
    }

    /**
     * The pooled shape is released after its bounds are read. It must not be kept after release.
     */
    public static final void rotateGraphicsBy90(awt.g bounds) {
        awt.a.a_2 atx = awt.a.a_2.a(Math.PI/2, bounds.n(), bounds.o());
        x bshape = TransformPool.obtain(bounds);
        bshape.a(atx);
        bounds.a(bshape.d());
        TransformPool.release(bshape);
    }

    /**
     * The rotation is always 90° about (ix, iy). The angle parameter is not used.
     */
    public static final void rotateFigureBy90(j bounds, double ix, double iy, double angle) {
        awt.a.a_2 axform = awt.a.a_2.a(Math.toRadians(90), ix, iy);
        x bshape = TransformPool.obtain(bounds);
        bshape.a(axform);
        bounds.d(bshape.c());
        TransformPool.release(bshape);
    }
}
