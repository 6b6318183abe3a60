/*
 * Adds rear touch pad paging to the common add-on helper. Touch events go to a
 * RearGestureDetector, made once on first use, but only while a document session is open. Its
 * fling callbacks send each direction to the activity's rear gesture handler as a navigation key
 * number, and the handler's result becomes the touch result.
 */
package com.tf.thinkdroid.show;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * The presentation screens' add-on functions: a fling on the device's rear touch pad pages the
 * slides as the navigation keys do (ShowAddOnFunctionALCHelper.RearFlingListener). Other touches are left to the
 * screen.
 */
public class ShowAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

	final ShowActivity mShowActivity;

	private RearGestureDetector rearGestureDetector;

	public ShowAddOnFunctionALCHelper(ShowActivity activity) {
		super(activity);
		mShowActivity = activity;
	}

	/**
	 * The rear touch pad's fling detector, made on first use.
	 */
	@Override
	public Object getMotionProvider() {
		if (rearGestureDetector == null) {
			rearGestureDetector = new RearGestureDetector(activity, new RearFlingListener(this));
		}
		return rearGestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a session the detector never sees the event and false is returned, so the touch
		// is left unhandled.
		return mShowActivity.getCore().getDocumentHolder().session != null
				&& ((RearGestureDetector) getMotionProvider()).onTouchEvent(event);
	}

	/**
	 * Maps flings to key numbers as up 1, down 2, left 3 and right 4, and passes the handler's
	 * return value straight back.
	 */
	static final class RearFlingListener implements RearGestureDetector.OnFlingListener {
		final ShowAddOnFunctionALCHelper helper;

		RearFlingListener(ShowAddOnFunctionALCHelper alcHelper) {
			helper = alcHelper;
		}

		@Override
		public final boolean onFlingUp(MotionEvent downEvent, MotionEvent upEvent, float velocity) {
			return helper.mShowActivity.getRearGestureHandler().handleNavigationKey(1);
		}

		@Override
		public final boolean onFlingDown(MotionEvent downEvent, MotionEvent upEvent, float velocity) {
			return helper.mShowActivity.getRearGestureHandler().handleNavigationKey(2);
		}

		@Override
		public final boolean onFlingRight(MotionEvent downEvent, MotionEvent upEvent, float velocity) {
			return helper.mShowActivity.getRearGestureHandler().handleNavigationKey(4);
		}

		@Override
		public final boolean onFlingLeft(MotionEvent downEvent, MotionEvent upEvent, float velocity) {
			return helper.mShowActivity.getRearGestureHandler().handleNavigationKey(3);
		}
	}
}
