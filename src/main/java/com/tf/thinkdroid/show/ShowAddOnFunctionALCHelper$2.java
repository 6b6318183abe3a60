package com.tf.thinkdroid.show;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.sensor.RearGestureDetector;

final class ShowAddOnFunctionALCHelper$2 implements RearGestureDetector.OnFlingListener {
    final ShowAddOnFunctionALCHelper helper;
    
    ShowAddOnFunctionALCHelper$2(ShowAddOnFunctionALCHelper alcHelper) {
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
