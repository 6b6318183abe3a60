/*
 * Builds java.awt.geom transforms that mirror and rotate a shape about a given center, using the
 * shape's flip flags and its rotation in degrees. It also turns rectangles a quarter turn in
 * place. createFlipAndRotation joins the flip and rotation pieces, and each piece is the identity
 * when its flags or angle are unset. The two quarter-turn methods change the rectangle they are
 * given, using a path from TransformPool to measure the turned outline.
 */
package com.tf.drawing.util;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import com.tf.common.util.TransformPool;
import com.tf.drawing.IShape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;

public final class ShapeTransformUtil {
    public static final AffineTransform IDENTITY = new AffineTransform();

    public static final boolean isTransformed(IShape shape) {
        return shape.getRotation() != 0.0 || shape.isFlipH() || shape.isFlipV();
    }

    /**
     * Flip is concatenated first and rotation second, so net = flip × rotation: a point is rotated
     * about the center first and mirrored after. No flip and zero rotation give the identity.
     */
    public static final AffineTransform createFlipAndRotation(IShape shape, double centerX, double centerY) {
        AffineTransform net = new AffineTransform();
        Point2D.Double center = new Point2D.Double(centerX, centerY);
        if (shape.isFlipH() || shape.isFlipV()) {
            net.concatenate(createFlipMatrix(shape, center));
        }
        if (shape.getRotation() != 0.0) {
            net.concatenate(createRotationAt(shape, center));
        }
        return net;
    }

    /**
     * Returns only the flip transform about the center; the shape's rotation is not read here.
     */
    public static final AffineTransform createRotationMatrix(IShape shape, double centerX, double centerY) {
        return createFlipMatrix(shape, new Point2D.Double(centerX, centerY));
    }

    private static AffineTransform createFlipMatrix(IShape shape, Point2D center) {
        AffineTransform af;
        if (shape.isFlipV() || shape.isFlipH()) {
            int sx = shape.isFlipH() ? -1 : 1;
            int sy = shape.isFlipV() ? -1 : 1;
            // Translating to the center, scaling by -1 and translating back mirrors about the
            // center: with flipH and centerX 50, x 10 maps to 90 and y is unchanged.
            af = AffineTransform.getTranslateInstance(center.getX(), center.getY());
            af.scale(sx, sy);
            af.translate(-center.getX(), -center.getY());
        } else {
            af = new AffineTransform();
        }
        return af;
    }

    public static final AffineTransform createCenteredRotation(IShape shape, double centerX, double centerY) {
        return createRotationAt(shape, new Point2D.Double(centerX, centerY));
    }

    private static AffineTransform createRotationAt(IShape shape, Point2D center) {
        AffineTransform af;
        if (shape.getRotation() != 0.0) {
            af = AffineTransform.getRotateInstance(Math.toRadians(shape.getRotation()), center.getX(), center.getY());
        } else {
            af = new AffineTransform();
        }
        return af;
    }

    public static final boolean isDiagonalAngle(double theta) {
        // Angles are folded into 0..360 first, with 360 itself kept, so -90 becomes 270 and gives
        // true, while 30 and 180 give false.
        while (theta < 0.0) {theta += 360.0;}
        while (theta > 360.0) {theta -= 360.0;}
        return theta >= 45.0 && theta < 135.0 || theta >= 225.0 && theta < 315.0;
    }

    public static final void rotateGraphicsBy90(Rectangle bounds) {
        // A turn about the center swaps width and height and keeps the center: a 100×40 rectangle
        // at 0,0 becomes 40×100 at 30,-30.
        AffineTransform atx = AffineTransform.getRotateInstance(Math.PI/2, bounds.getCenterX(), bounds.getCenterY());
        GeneralPath bshape = TransformPool.obtain(bounds);
        bshape.transform(atx);
        // The bounds are copied out before the path goes back to TransformPool.
        bounds.setBounds(bshape.getBounds());
        TransformPool.release(bshape);
    }

    public static final void rotateFigureBy90(Rectangle2D bounds, double ix, double iy, double angle) {
        // The turn is about (ix, iy) rather than the center, so the rectangle can move as well as
        // swap its sides.
        AffineTransform axform = AffineTransform.getRotateInstance(Math.toRadians(90), ix, iy);
        GeneralPath bshape = TransformPool.obtain(bounds);
        bshape.transform(axform);
        bounds.setFrame(bshape.getBounds2D());
        TransformPool.release(bshape);
    }
}
