/*
 * Starts the gallery's background load when none is running: a named worker thread runs
 * loadBuckets, loadOtherBuckets and loadThumbnails in that order, checking cancelled before each,
 * and finally warns with a toast when external storage has less than 2 MB free. The item is
 * reached through the listener that created this runnable.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.gallery.BitmapManager;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageManager;

import java.util.ArrayList;

final class StartLoadRunnable implements Runnable {
    /** Listener that created this runnable */
    final AttachStateListener listener;
    
    /** Constructor */
    StartLoadRunnable(AttachStateListener _listener) {
        listener = _listener;
    }
    
    @Override
    public void run() {
        // retrieve the item out
        GalleryItem item = listener.item;
        
        // A live worker is reused, so a repeated call does not start a second load.
        if (item.workerThread == null || !item.workerThread.isAlive()) {
            // Reset before the thread starts; after an earlier stop the flag is still true and
            // every step would be skipped.
            item.cancelled = false;
            item.workerThread = new Thread("GalleryPicker Worker") {
                final public void run() {
                    ArrayList entries = new ArrayList();

                    boolean useStorage = ImageManager.checkStorage(item.mContext.getContentResolver());

                    item.handler.post(new Runnable() {
                        final public void run() {
                            // the storage state needs no handling on the main thread
                        }
                    });
                    
                    if (!item.cancelled) {
                        item.loadBuckets(entries);
                        
                        if (!item.cancelled) {
                            item.loadOtherBuckets(entries);
                            
                            if (!item.cancelled) {
                                item.loadThumbnails(item.folderAdapter, entries);
                                
                                if (!item.cancelled && ImageManager.hasStorage()) {
                                    String storageDirectory = Environment
                                            .getExternalStorageDirectory().toString();
    
                                    StatFs stat = new StatFs(storageDirectory);
    
                                    // The block size is widened to long before multiplying, so
                                    // e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000
                                    // instead of an overflowed int.
                                    long availSize = stat.getAvailableBlocks()
                                            * (long) stat.getBlockSize();
    
                                    // warn when less than 2 MB are available
                                    if (availSize < 2097152L) {
                                        item.handler.post(new Runnable() {
                                            final public void run() {
                                                Toast.makeText(item.mContext,
                                                        R.string.msg_not_enough_sdcard_space, 0)
                                                        .show();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    
                }// run
            };
            
            // 1. allow thumbnail decoding on the worker thread
            BitmapManager.instance().allowThreadDecoding(item.workerThread);
            
            // 2. start worker thread
            item.workerThread.start();
            
            // Entries reach folderAdapter only through handler posts, so when this runs on the
            // main thread the clear takes effect before any of them.
            item.folderAdapter.items.clear();
        }
    }
}
