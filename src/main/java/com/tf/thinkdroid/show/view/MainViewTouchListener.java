/*
 * Redraws the main slide view on every touch on the view it listens to, without taking the touch,
 * so the view's own touch handling still runs.
 */
package com.tf.thinkdroid.show.view;

import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class MainViewTouchListener implements View.OnTouchListener {
	final ShowEditorActivity activity;
	
	public MainViewTouchListener(ShowEditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View mainView = this.activity.findViewById(R.id.show_ui_main);
		// The lookup is by id in the activity's current layout, so a layout without the main view
		// just skips the redraw.
		if (mainView != null) {
			mainView.invalidate();
		}
		// Returning false leaves the event unconsumed, so the view's own onTouchEvent still gets
		// it.
		return false;
	}
}
