package com.tf.thinkdroid.show;

/**
 * Delayed runnable that sets the flag gating the pending find keyword, then asks the platform to
 * rebuild the options menu.
 */
final class ShowViewerActivity$3 implements Runnable {
    
    ShowViewerActivity$3(ShowViewerActivity showvieweractivity) {
        activity = showvieweractivity;
    }

    final ShowViewerActivity activity;

    @Override
    public final void run()
    {
    	activity.isInvalidateOptionsMenu = true;
    	activity.invalidateOptionsMenu();
    }
}
