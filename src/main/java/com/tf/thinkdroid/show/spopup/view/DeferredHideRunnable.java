package com.tf.thinkdroid.show.spopup.view;

/**
 * Invalidates the content at actionIds[6] when run.
 */
public final class DeferredHideRunnable implements Runnable {
    final ShowSpopupMenu owner;

    public DeferredHideRunnable(ShowSpopupMenu own) {
        owner = own;
    }

    @Override
    public void run() {
        owner.contentManager.invalidateContent(owner.activity.initFlags[6]);
    }
}
