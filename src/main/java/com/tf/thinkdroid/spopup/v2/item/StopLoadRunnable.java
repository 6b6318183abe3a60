/*
 * Cancels gallery loading and returns the panel to the folder list; the worker is stopped and its
 * image sets freed only if the panel is no longer shown.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

final class StopLoadRunnable implements Runnable {
    /** Listener that created this runnable */
    final AttachStateListener listener;
    
    /** galleryPanel view */
    final View view;
    
    /** Constructor */
    StopLoadRunnable(AttachStateListener _listener, View v) {
        listener = _listener;
        view = v;
    }
    
    @Override
    public void run() {
        // retrieve the item out
        GalleryItem item = listener.item;
        
        item.clearSelection();
        item.cancelled = true;
        item.galleryLayout.backupFolderList();
        if(!view.isShown()) {
            item.stopLoading();
        }
    }
}
