/*
 * Converts the AWT transforms from ShapeTransformUtil into android.graphics.Matrix objects for the
 * renderers. It gives the flip-and-rotation matrix about a box's middle, its inverse for fills
 * that must stay upright, and a rotation-only matrix for text. Each call builds a new Matrix, so
 * callers may change the result.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Matrix;

import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeTransformUtil;

/**
 * The Android matrices the renderers draw a shape with: its flip and rotation about the middle
 * of the size it is drawn at, the inverse for fills that keep still when the shape turns, and the
 * turn alone for its text.
 */
final class TransformUtil {

    private TransformUtil() {
    }

    /** The shape's flip and rotation about the middle of a width by height box. */
    static Matrix getShapeMatrix(IShape shape, float width, float height) {
        return toMatrix(ShapeTransformUtil.createFlipAndRotation(shape, width / 2d, height / 2d));
    }

    /**
     * The matrix that undoes the shape's flip and rotation when inverse, so that a fill which
     * does not rotate with the shape is laid out upright; the shape matrix itself otherwise.
     */
    static Matrix getFillMatrix(IShape shape, float width, float height, boolean inverse) {
        Matrix matrix = getShapeMatrix(shape, width, height);
        if (inverse) {
            // Inverts in place. When the matrix cannot be inverted, Android's invert leaves it as
            // it is, so the shape matrix is returned.
            matrix.invert(matrix);
        }
        return matrix;
    }

    /** The shape's rotation about its middle, without the flip: text turns but is not mirrored. */
    static Matrix getTextBlockMatrix(IShape shape, TextFormat textFormat, float width, float height) {
        return toMatrix(ShapeTransformUtil.createCenteredRotation(shape, width / 2d, height / 2d));
    }

    private static Matrix toMatrix(java.awt.geom.AffineTransform transform) {
        double[] m = new double[6];
        transform.getMatrix(m);
        Matrix matrix = new Matrix();
        // AffineTransform.getMatrix fills {m00, m10, m01, m11, m02, m12} in column order, but
        // setValues takes rows, so the order is swapped. For a 90° turn, m = {0, 1, -1, 0, tx, ty}
        // becomes the rows [0, -1, tx] and [1, 0, ty].
        matrix.setValues(new float[] {
                (float) m[0], (float) m[2], (float) m[4],
                (float) m[1], (float) m[3], (float) m[5],
                0f, 0f, 1f });
        return matrix;
    }
}
