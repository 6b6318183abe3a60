package com.tf.thinkdroid.show.view;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;
import com.tf.thinkdroid.show.ShowViewerActivity;

/**
 * Ends text select mode when the tracked target moves away from the shape currently being
 * text-edited.
 */
public final class ShowViewerListeners$1 implements OnTargetChangeListener {
	final ShowViewerActivity activity;

	public ShowViewerListeners$1(ShowViewerActivity activity) {
		this.activity = activity;
	}
	
    /**
     * OnTargetChangeListener delegation code. 
     */
    @Override
    public final void onTargetChange(Object oldTarget, Object newTarget) {
        // The old target is the one compared, so the mode stops when focus leaves the selected
        // shape; a non-IShape target throws ClassCastException.
        IShape hitShape = (IShape) oldTarget;
        
     // handling for text select mode.
        if (activity.getModeHandler().isTextSelectMode()) {
            IShape selectedShape = activity.getModeHandler().getSelectedShape();
            // The null check covers only the old target; selectedShape is dereferenced without a
            // check while text select mode is on.
            if (hitShape != null && selectedShape.equals(hitShape)) {
            	activity.getModeHandler().stopTextSelectMode();
            }
        }
    }
}
