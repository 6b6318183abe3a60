/*
 * Puts the active slide view's tracker at index 0 into drag mode when it is a shape tracker, then
 * refreshes the popup. It always returns false, and it does nothing when there is no active slide
 * view.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.SlideView;

public final class TrackSelectAction extends ShowAction {
	
	public TrackSelectAction(ShowEditorActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}
	
	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		final ShowEditorActivity activity = ((ShowEditorActivity)getShowActivity());
		
		final SlideView slideView = activity.getActiveSlideView();
		if(slideView != null) {
			GestureTracker tracker = slideView.getTracker(0);
			if(tracker instanceof ShapeTracker) {
				((ShapeTracker)tracker).dragMode = true;
				activity.getSpopupView().refresh();
			}
		}
		return false;
	}
	
}
