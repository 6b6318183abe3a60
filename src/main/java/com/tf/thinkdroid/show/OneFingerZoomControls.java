/*
 * While visible, turns a one-finger vertical drag into zoom changes through ShowZoomController2.
 * touchListener is meant to be attached to another view, whose height scales the drag; each move
 * is measured from the previous one.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom with one finger: while this control is shown, dragging up zooms in and dragging down zooms
 * out, the zoom changing by the drag's share of the view's height.
 */
public class OneFingerZoomControls extends View {

	/**
	 * Forwards to onZoomTouch; the view it is set on supplies the height the drag is divided by.
	 */
	public View.OnTouchListener touchListener;

	private final ShowZoomController2 zoomController;

	private float lastY;

	public OneFingerZoomControls(Context context, ShowZoomController2 zoomController) {
		super(context);
		this.zoomController = zoomController;
		this.touchListener = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return onZoomTouch(view, event);
			}
		};
	}

	final boolean onZoomTouch(View view, MotionEvent event) {
		// Hidden controls consume nothing, so touches pass on.
		if (!isShown()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int height = view.getHeight();
			if (height > 0) {
				// Dragging up by a tenth of the height zooms by 1.1: height 1000 and a 100-pixel
				// upward move give 1 + 100/1000.
				float factor = 1 + (lastY - event.getY()) / height;
				zoomController.applyZoom(zoomController.getZoom() * factor);
			}
			// Each move is measured from the last one, so the zoom changes step by step over the
			// drag.
			lastY = event.getY();
			return true;
		}
		// Up, cancel and other actions are not consumed.
		return false;
	}
}
