/*
 * A background thread that asks the snapshot manager to prepare snapshots under its own snapshot
 * path. An exception is printed and ends the thread quietly.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$8 extends Thread {
    final ShowActivity snapshotActivity;
    final ShowActivity outerActivity;
    
    ShowActivity$8(ShowActivity outer, ShowActivity activity) {
    	outerActivity = outer;
        snapshotActivity = activity;
    }

    @Override
    public final void run() {
        try {
            SnapshotManager snapshotManager = SnapshotManager.getInstance();
            snapshotManager.prepareSnapshots(snapshotManager.getSnapshotPath());
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
