/*
 * A task that tells the editor's action bar manager to invalidate, so the action bar state is
 * refreshed.
 */
package com.tf.thinkdroid.show;

final class ShowEditorActivity$5 implements java.lang.Runnable {
    final ShowEditorActivity activity;
    
    ShowEditorActivity$5(ShowEditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public final void run() {
        activity.getActionbarManager().invalidate();
    }
}
