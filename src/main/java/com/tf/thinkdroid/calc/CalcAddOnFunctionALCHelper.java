package com.tf.thinkdroid.calc;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * The viewer's add-on functions: a fling on the device's rear touch pad flings the sheet
 * (CalcAddOnFunctionALCHelper$2). Other touches are left to the viewer.
 */
public class CalcAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

	final CalcViewerActivity mCalcViewerActivity;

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
			rearGestureDetector = new RearGestureDetector(activity, new CalcAddOnFunctionALCHelper$2(this));
		}
		return rearGestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mCalcViewerActivity.getBookView() != null
				&& ((RearGestureDetector) getMotionProvider()).onTouchEvent(event);
	}
}
