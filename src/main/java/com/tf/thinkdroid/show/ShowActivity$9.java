package com.tf.thinkdroid.show;


import java.awt.Dimension;
/**
 * A background thread that creates each missing snapshot for pages 0 to pageCount minus 1, with
 * each snapshot sized to the activity's current bitmap storage.
 */
final class ShowActivity$9 extends Thread {
    final int pageCount;
    final ShowActivity targetActivity;
    final ShowActivity outerActivity;
    
    ShowActivity$9(ShowActivity outer, int count, ShowActivity activity) {
    	outerActivity = outer;
    	pageCount = count;
        targetActivity = activity;
    }

    @Override
    public final void run() {
        try {
            for(int i = 0; i < pageCount; i++) {
                SnapshotManager snapshotManager = SnapshotManager.getInstance();
                // snapshotCreated is indexed by page, so it must have at least pageCount entries;
                // pages that already have a snapshot are skipped.
                if(!snapshotManager.snapshotCreated[i]) {
                    String path = snapshotManager.getSnapshotPath();
                    // Each snapshot uses the current bitmap storage size, its width and height.
                    Dimension size = targetActivity.getBitmapStorage().bitmapSize;
                    snapshotManager.createSnapshot(targetActivity, path, i, size.width, size.height);
                }
            }

        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
