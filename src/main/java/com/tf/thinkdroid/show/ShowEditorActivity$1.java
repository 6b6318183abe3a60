/*
 * A task that runs the given action with a new ActionParams each time it is run.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.Action2;

final class ShowEditorActivity$1 implements Runnable {
    final Action2 action;
    final ShowEditorActivity editorActivity;

    ShowEditorActivity$1(ShowEditorActivity activity, Action2 targetAction) {
        editorActivity = activity;
        action = targetAction;
    }

    @Override
    public final void run() {
        action.action(new ActionParams());
    }
}
