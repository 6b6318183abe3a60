/*
 * A task that makes the activity's view handler update each time it is run.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$17 implements Runnable {
    final ShowActivity activity;
    
    ShowActivity$17(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void run() {
        activity.getViewHandler().update();
    }
}
