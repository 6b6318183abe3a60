package com.tf.thinkdroid.show;

final class ShowEditorActivity$2 extends Thread {
    final ShowActivity activity;
    final ShowEditorActivity editorActivity;
    
    ShowEditorActivity$2(ShowEditorActivity outer, ShowActivity showActivity) {
        editorActivity = outer;
        activity = showActivity;
    }

    @Override
    public final void run() {
        try {
            // Snapshots are made only when snapshots are in use and thumbnails are allowed. Any
            // failure is printed and ignored.
            if(activity.useSnapshot() && editorActivity.canMakeThumbnail()) {
                SnapshotManager snapshotManager = SnapshotManager.getInstance();
                snapshotManager.makeSnapshots(activity);
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
