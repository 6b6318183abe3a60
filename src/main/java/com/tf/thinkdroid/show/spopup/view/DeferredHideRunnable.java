package com.tf.thinkdroid.show.spopup.view;

/**
 * Shows the slide transition popup (popupIds[6]) when run, after text selection ended.
 */
public final class DeferredHideRunnable implements Runnable {
    final ShowSpopupMenu owner;

    public DeferredHideRunnable(ShowSpopupMenu own) {
        owner = own;
    }

    @Override
    public void run() {
        owner.contentManager.showPopup(owner.activity.popupIds[6]);
    }
}
