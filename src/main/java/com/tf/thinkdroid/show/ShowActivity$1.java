/*
 * Frees cached drawing images and slide snapshots when the show memory controller asks for memory
 * to be released.
 */
package com.tf.thinkdroid.show;

import com.tf.show.util.MemoryController;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

final class ShowActivity$1 implements MemoryController {
    final ShowActivity activity;
    
    ShowActivity$1(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void releaseMemory() {
        try {
            DrawingImageManager.clear();
            SnapshotManager snapshotManager = SnapshotManager.getInstance();
            // SnapshotManager.getInstance may return null here, and then only the drawing images
            // are cleared.
            if(snapshotManager != null) {
                snapshotManager.clear();
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
