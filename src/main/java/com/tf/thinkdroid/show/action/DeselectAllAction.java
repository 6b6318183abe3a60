/*
 * Clears the shape selection of the active slide, does nothing when no shapes are active, and
 * always returns false.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;

/**
 * Deselect all shapes.
 */
public final class DeselectAllAction extends ShowAction {
    public DeselectAllAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected final boolean handleWithoutIntent(ActionParams params) {
        ShowActivity showActivity = getShowActivity();
        ShapeList activeShapes = showActivity.getActiveShapes();

        // Skipping the controller call when nothing is active avoids a needless selection change.
        if (activeShapes.getShapeCount() > 0) {
            SlideController ctrl = showActivity.getCore();

            // Passing null as the shape list clears the selection.
            ctrl.setSelectedShapes(null, true);
        }
        return false;
    }
}
