package com.tf.thinkdroid.calc;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * Maps rear-sensor flings onto the book view's fling handler. Every callback returns true, so each
 * fling is reported as consumed.
 */
final class CalcAddOnFunctionALCHelper$2 implements RearGestureDetector.OnFlingListener {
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

    CalcAddOnFunctionALCHelper$2(CalcAddOnFunctionALCHelper calcaddonfunctionalchelper) {

        super();
        this.helper = calcaddonfunctionalchelper;
    }
}
