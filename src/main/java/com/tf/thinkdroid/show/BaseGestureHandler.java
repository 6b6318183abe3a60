/*
 * Turns page-mode touch, pinch and wheel input into scrolling, page turns and zoom on the active
 * slide view. The inherited active flag is set while a pinch runs and stops scrolls and flings; a
 * flag, and lastEventTime with isDebounceElapsed, keep a pinch's end from turning the page. Zoom
 * and scroll go through the view handler's ShowZoomController2 and ShowScrollView.
 */
package com.tf.thinkdroid.show;

import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.show.widget.ShowScrollView;

/**
 * Gestures of page mode: a drag scrolls the slide, a horizontal fling turns the page, a pinch or
 * a double tap zooms and the mouse wheel scrolls. The edge zones (leftEdge, rightEdge, 24 dp from
 * the screen's sides) are where a fling opens the slide preview; maxVerticalDrift (48 dp) is how
 * far such a fling may stray vertically.
 */
class BaseGestureHandler extends ShowInputHandler {
	/**
	 * A double tap from the fit scale zooms to twice fit.
	 */
	private static final float ZOOM_STEP = 2.0f;

	/** When set, a tap does not toggle full screen. */
	protected final boolean gestureLocked;
	protected final float leftEdge;
	protected final float rightEdge;
	protected final float maxVerticalDrift;

	BaseGestureHandler(ShowActivity activity, boolean gestureLocked) {
		super(activity, gestureLocked);
		this.gestureLocked = gestureLocked;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Pixel values worked out once from density: at density 2 and 1080 pixels wide, leftEdge
		// is 48, rightEdge 1032 and maxVerticalDrift 96.
		this.leftEdge = 24 * metrics.density;
		this.rightEdge = metrics.widthPixels - leftEdge;
		this.maxVerticalDrift = 48 * metrics.density;
	}

	private ShowScrollView getScrollView() {
		return activity.getViewHandler().getScroller();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		ShowScrollView scroller = getScrollView();
		// A pinch in progress, a missing scroller or a two-finger scroll is left alone and not
		// consumed.
		if (active || scroller == null || e2.getPointerCount() == 2) {
			return false;
		}
		// The distances are rounded to whole pixels for scrollBy.
		scroller.scrollBy(Math.round(distanceX), Math.round(distanceY));
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a mostly horizontal fling turns the page, and none during a pinch or before the
		// debounce allows it.
		if (active || !isDebounceElapsed() || Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		lastEventTime = System.currentTimeMillis();
		// a leftward fling (negative velocity) goes on, under RTL back
		boolean next = (velocityX < 0) != activity.isRTL;
		if (next) {
			activity.core.showNextSlide(false, true);
		} else {
			activity.core.showPreviousSlide(false, true);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		ShowZoomController2 controller = activity.getViewHandler();
		float fit = controller.zoomState.computeFitScale();
		float zoom = controller.zoomState.zoom;
		// Toggles between fit and twice fit: with fit 0.5, any zoom up to 0.5 goes to 1.0 and any
		// zoom above 0.5 goes back to 0.5.
		controller.applyZoom(zoom > fit ? fit : fit * ZOOM_STEP);
		// Scrolls so that zooming centers on the tapped point.
		controller.adjustScrollOffset(e.getX(), e.getY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// The focus at the pinch's start is kept, so the whole pinch zooms around that one point.
		active = true;
		downX = detector.getFocusX();
		downY = detector.getFocusY();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		ShowZoomController2 controller = activity.getViewHandler();
		// Each scale step multiplies the current zoom, so the factors add up over the pinch.
		controller.applyZoom(controller.zoomState.zoom * detector.getScaleFactor());
		controller.adjustScrollOffset(downX, downY);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		active = false;
		// Ending a pinch counts as an event, so a fling right after it waits for the debounce.
		lastEventTime = System.currentTimeMillis();
	}

	/**
	 * A mouse wheel notch scrolls 15 pixels.
	 */
	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		ShowScrollView scroller = getScrollView();
		// Only scroll events from a pointer source such as a mouse are taken.
		if (scroller == null || (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0
				|| event.getAction() != MotionEvent.ACTION_SCROLL) {
			return false;
		}
		// The axis is positive when the wheel rolls up, so its sign is flipped: a value of 1
		// scrolls 15 pixels up.
		scroller.scrollBy(0, -Math.round(event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 15));
		return true;
	}
}
