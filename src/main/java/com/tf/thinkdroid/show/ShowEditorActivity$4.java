/*
 * A task that makes the editor select the current find match when it runs.
 */
package com.tf.thinkdroid.show;

final class ShowEditorActivity$4 implements java.lang.Runnable {
    final ShowEditorActivity activity;
    
    ShowEditorActivity$4(ShowEditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public final void run() {
        activity.selectCurrentFindText();
    }
}
