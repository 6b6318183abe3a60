/*
 * Turns each position change of the slide list into a ScrollUpdateRunnable handed to
 * activity.post, so the follow-up work runs after this callback returns.
 */
package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.PositionListener;

public final class SlideScrollListener implements PositionListener {
	
	final ShowEditorActivity activity;
	
	public SlideScrollListener(ShowEditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPositionChanged(int oldPosition, int newPosition) {
		// The positions are passed new-first, but ScrollUpdateRunnable only uses their absolute
		// difference.
		this.activity.post(new ScrollUpdateRunnable(this, newPosition, oldPosition));
	}
}
