/*
 * Runnable that, when run, asks the viewer activity to reselect the current find match.
 */
package com.tf.thinkdroid.show;

final class ShowViewerActivity$1 implements Runnable {
    final ShowViewerActivity activity;
    
    ShowViewerActivity$1(ShowViewerActivity showvieweractivity) {
        activity = showvieweractivity;
    }

    @Override
    public final void run()
    {
        activity.selectCurrentFindText();
    }
}
