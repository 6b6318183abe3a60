/*
 * Turns off drag mode on the active slide view's first tracker and closes the editor's popup menu.
 * Nothing changes when there is no active slide view or when that tracker is not a ShapeTracker.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

public final class ClearSlideSelectionAction extends ShowAction {

    public ClearSlideSelectionAction(ShowEditorActivity showActivity, int actionId) {
        super(showActivity, actionId);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        SlideView slideView = activity.getActiveSlideView();
        
        if(slideView != null) {
            GestureTracker tracker = slideView.getTracker(0);
            if(tracker instanceof ShapeTracker) {
                ShapeTracker shapeTracker = (ShapeTracker)tracker;
                shapeTracker.dragMode = false;
                activity.getSpopupView().dismissMenu();
            }
        }
        // Returns false on every path, whether or not drag mode was cleared.
        return false;
    }
}
