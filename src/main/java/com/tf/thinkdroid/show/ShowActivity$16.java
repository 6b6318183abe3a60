/*
 * A posted task that logs a timing mark and then asks the flow slide view to draw its surface
 * immediately.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$16 implements Runnable {
    final ShowActivity activity;
    
    ShowActivity$16(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void run() {
        ShowLog.logCheckTime(" [ShowActivity] changeFirstSlideView :: drawSurfaceviewImmediately ");
        activity.getFlowSlideView().drawSurfaceViewImmediately();
    }
}
