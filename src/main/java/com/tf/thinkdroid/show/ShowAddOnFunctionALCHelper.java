package com.tf.thinkdroid.show;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * The presentation screens' add-on functions: a fling on the device's rear touch pad pages the
 * slides as the navigation keys do (ShowAddOnFunctionALCHelper$2). Other touches are left to the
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
			rearGestureDetector = new RearGestureDetector(activity, new ShowAddOnFunctionALCHelper$2(this));
		}
		return rearGestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mShowActivity.getCore().getDocumentHolder().session != null
				&& ((RearGestureDetector) getMotionProvider()).onTouchEvent(event);
	}
}
