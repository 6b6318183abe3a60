/*
 * Turns a view about its vertical axis through a pivot point while moving it along the depth axis.
 * The camera is made in initialize, so initialize must run before applyTransformation.
 */
package com.tf.thinkdroid.show.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An extension of {@link Animation} that transforms an object along a 3D
 * Y-axis.
 */
public final class Rotate3dAnimation extends Animation {
    private Camera camera;
    private final float depth;
    private final float fromDegrees;
    private final float pivotX;
    private final float pivotY;
    private final boolean reverse;
    private final float toDegrees;

    public Rotate3dAnimation(float fromStart, float to, float x, float y, float depth, boolean reverse) {
        fromDegrees = fromStart;
        toDegrees = to;
        pivotX = x;
        pivotY = y;
        this.depth = depth;
        this.reverse = reverse;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear sweep between the two angles; from 130 to 0 at time 0.5 gives 65 degrees.
        float rotateY = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float x1 = pivotX;
        float y1 = pivotY;
        Camera camera1 = camera;
        Matrix outMatrix = transformation.getMatrix();

        camera1.save();
        // A reverse animation starts flat and recedes to the full depth; otherwise the view starts
        // at that depth and ends flat.
        if (reverse) {
            camera1.translate(0.0F, 0.0F, depth * interpolatedTime);
        } else {
            camera1.translate(0.0F, 0.0F, depth * (1.0F - interpolatedTime));
        }
        camera1.rotateY(rotateY);
        camera1.getMatrix(outMatrix);
        // Restoring the camera keeps each frame from stacking on the last one's turn.
        camera1.restore();
        // Moving the pivot to the origin and back makes the rotation happen about the pivot, not
        // the view's corner.
        outMatrix.preTranslate(-x1, -y1);
        outMatrix.postTranslate(x1, y1);
    }
}
