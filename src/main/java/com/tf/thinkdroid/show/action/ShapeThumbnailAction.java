/*
 * Gives the image-sharing base class its bitmap by passing shape 0 of the active selection, or
 * null when nothing is selected, to ShowShapeUtils.renderShapeBitmap.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Bitmap;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;

/**
 * Renders the first active shape as a bitmap.
 */
public final class ShapeThumbnailAction extends ShareImageAction {

    public ShapeThumbnailAction(ShowActivity activity, int actionType) {
        super(activity, actionType);

    }

    @Override
    protected final Bitmap renderBitmap(ShowActivity activity) {
        ShapeList sl = activity.getActiveShapes();
        IShape shape = sl.getShapeCount() > 0 ? sl.getShape(0) : null;
        return ShowShapeUtils.renderShapeBitmap(activity, shape);
    }
}
