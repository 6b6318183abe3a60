/*
 * Target-change listener for the shape tracker. It copies the tracker's new target into the core's
 * shape selection as a one-element ID list. When the shape being left is the one whose text is
 * selected, it ends text-select mode.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;

import java.util.ArrayList;

final class ShowViewerActivity$6 implements OnTargetChangeListener {
    
    ShowViewerActivity$6(ShowViewerActivity showvieweractivity) {
        activity = showvieweractivity;
    }

    final ShowViewerActivity activity;

    @Override
    public final void onTargetChange(Object beforeTarget, Object afterTarget)
    {
    	IShape  beforeShape = (IShape)beforeTarget;
        IShape  afterShape = (IShape)afterTarget;
		ArrayList<Long> ids = new ArrayList<Long>();

		// A null target leaves the ID list empty.
		if(afterShape != null){
			ids.add(afterShape.getShapeID());
		}
		activity.core.setSelectedShapes(ids, false);
    	
        if(activity.getModeHandler().isTextSelectMode()) {
            IShape selectedShape = activity.getModeHandler().getSelectedShape();
            if (beforeShape != null && selectedShape.equals(beforeShape)) {
            	activity.getModeHandler().stopTextSelectMode();
            }
        }
    }
}
