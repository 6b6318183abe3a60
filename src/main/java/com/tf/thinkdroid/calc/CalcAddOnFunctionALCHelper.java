/*
 * Sends touch events to a rear touch-pad gesture detector and turns the detected flings into
 * flings of the book view. The detector is made lazily in getMotionProvider and reused, with
 * RearFlingListener as its callback. onTouchEvent feeds it only while a book view exists. The
 * listener reaches the activity through its helper field to call the view's flingHandler.
 */
package com.tf.thinkdroid.calc;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * The viewer's add-on functions: a fling on the device's rear touch pad flings the sheet
 * (CalcAddOnFunctionALCHelper.RearFlingListener). Other touches are left to the viewer.
 */
public class CalcAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

	final CalcViewerActivity mCalcViewerActivity;

	/**
	 * Kept between events, so the detector's gesture state lasts across one touch sequence.
	 */
	private RearGestureDetector rearGestureDetector;

	public CalcAddOnFunctionALCHelper(CalcViewerActivity activity) {
		super(activity);
		mCalcViewerActivity = activity;
	}

	/**
	 * The rear touch pad's fling detector, made on first use.
	 */
	@Override
	public Object getMotionProvider() {
		if (rearGestureDetector == null) {
			// The listener keeps a reference back to this helper, since its callbacks need
			// mCalcViewerActivity.
			rearGestureDetector = new RearGestureDetector(activity, new RearFlingListener(this));
		}
		return rearGestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no book view, the event never reaches the detector and false is returned. This also
		// keeps the fling callbacks, which call getBookView() with no null check, from running.
		return mCalcViewerActivity.getBookView() != null
				&& ((RearGestureDetector) getMotionProvider()).onTouchEvent(event);
	}

	/**
	 * Maps rear-sensor flings onto the book view's fling handler. Every callback returns true, so each
	 * fling is reported as consumed.
	 */
	static final class RearFlingListener implements RearGestureDetector.OnFlingListener {
		/**
		 * Set once in the constructor, and the only way the callbacks reach the activity.
		 */
		final CalcAddOnFunctionALCHelper helper;

		@Override
		public final boolean onFlingDown(MotionEvent motionevent, MotionEvent motionevent1, float f) {
			// Down and up both pass -f on the vertical axis and left and right both pass -f on the
			// horizontal axis, so only the axis differs between directions, never the sign.
			this.helper.mCalcViewerActivity.getBookView().flingHandler.fling(this, 0.0F, -f);
			return true;
		}

		@Override
		public final boolean onFlingLeft(MotionEvent motionevent, MotionEvent motionevent1, float f) {
			// The velocity goes in the second argument of fling and the third stays 0, so the
			// sheet moves on one axis only.
			this.helper.mCalcViewerActivity.getBookView().flingHandler.fling(this, -f, 0.0F);
			return true;
		}

		@Override
		public final boolean onFlingRight(MotionEvent motionevent, MotionEvent motionevent1, float f) {
			this.helper.mCalcViewerActivity.getBookView().flingHandler.fling(this, -f, 0.0F);
			return true;
		}

		@Override
		public final boolean onFlingUp(MotionEvent motionevent, MotionEvent motionevent1, float f) {
			this.helper.mCalcViewerActivity.getBookView().flingHandler.fling(this, 0.0F, -f);
			return true;
		}

		RearFlingListener(CalcAddOnFunctionALCHelper calcaddonfunctionalchelper) {

			super();
			// Without this the helper field would stay null, and every callback would fail when it
			// looked up the book view.
			this.helper = calcaddonfunctionalchelper;
		}
	}
}
