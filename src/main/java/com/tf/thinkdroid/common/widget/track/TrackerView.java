/*
 * ImageView that hosts a Tracker. The tracker acts as the view's drawable and as its touch
 * listener, and it is told about each layout pass.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TrackerView extends ImageView{
	
	public Tracker tracker;

	public TrackerView(Context context) {
		super(context);
	}
	
	public TrackerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TrackerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The same Tracker object is installed as both drawable and touch listener, so drawing and
	 * input share its state.
	 */
	public void setTracker(Tracker tracker){
		this.tracker = tracker;
		setImageDrawable(tracker);
		setOnTouchListener(tracker);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Skipped until setTracker has been called.
		if(tracker != null)
			tracker.onLayout();
	}
	
}
