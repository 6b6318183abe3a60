/*
 * Connects a selection tracker to the scribble shapes of a ShapeContainer: hit tests go to the
 * container, bounds come from each shape's computed bounds, and tracker edits come back as matrix
 * transforms applied to the shape. Resizing maps the old bounds onto the new ones, and rotation
 * turns the shape about its bounds' centre by the angle change, while the reported rotation stays
 * 0.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.tf.thinkdroid.common.widget.track.TrackerAdapter;

/**
 * <code>ScribbleTrackerAdapter</code> is the Adapter class for scribble shape.
 */
public final class ScribbleTrackerAdapter implements TrackerAdapter {
    protected ShapeContainer editor;

    public ScribbleTrackerAdapter(ShapeContainer editor) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.track.TrackerAdapter#findShapeAt(float, float)
     */
    @Override
    public Object findShapeAt(float x, float y) {
        return editor.findShapeByCoordination(x, y);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.track.TrackerAdapter#getShapeBounds(java.lang.Object)
     */
    @Override
    public RectF getShapeBounds(Object shape) {
        // Shapes passed in must be ScribbleShape instances, or the cast throws ClassCastException.
        ScribbleShape shapeObj = (ScribbleShape) shape;
        RectF bounds = new RectF();
        shapeObj.computeBounds(bounds, true);
        return bounds;
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.track.TrackerAdapter#getShapeRotation(java.lang.Object)
     */
    @Override
    public float getShapeRotation(Object shape) {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.track.TrackerAdapter#isRotatationChangeable(java.lang.Object)
     */
    @Override
    public boolean isRotatationChangeable(Object shape) {
        return true;
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.track.TrackerAdapter#onBoundsChanged(java.lang.Object, android.graphics.RectF, android.graphics.RectF)
     */
    @Override
    public void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds) {
        ScribbleShape shapeObj = (ScribbleShape) shape;

        // scaleX and scaleY hold the shift of the top-left corner, and scaleW and scaleH hold the
        // size ratios; an old box of zero width or height gives an infinite or NaN ratio.
        final float scaleX = newBounds.left - oldBounds.left;
        final float scaleY = newBounds.top - oldBounds.top;
        float scaleW = newBounds.width() / oldBounds.width();
        float scaleH = newBounds.height() / oldBounds.height();

        // Moves the old top-left to the origin, scales, then moves it to the new top-left.
        // Example: old (10,10)-(20,20), new (12,14)-(32,24) gives shift (2,4) and scale (2,1);
        // corner (20,20) goes to (10,10), then (20,10), then (32,24).
        Matrix m = new Matrix();
        m.postTranslate(-oldBounds.left, -oldBounds.top);
        m.postScale(scaleW, scaleH);
        m.postTranslate(scaleX + oldBounds.left, scaleY + oldBounds.top);
        shapeObj.transform(m);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.track.TrackerAdapter#onRotationChanged(java.lang.Object, float, float)
     */
    @Override
    public void onRotationChanged(Object target, float oldDeg, float newDeg) {
        ScribbleShape scribbleShape = (ScribbleShape) target;
        RectF bounds = new RectF();
        scribbleShape.computeBounds(bounds, true);
        Matrix mtx = new Matrix();
        // Rotates by the difference between the two angles about the centre of the shape's current
        // bounds.
        mtx.setRotate(newDeg - oldDeg, bounds.centerX(), bounds.centerY());
        scribbleShape.transform(mtx);
    }
}
