/*
 * Sends the newly targeted comment's key to the core as the selected comment.
 */
package com.tf.thinkdroid.show;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;

final class ShowEditorActivity$9 implements OnTargetChangeListener {
    final ShowEditorActivity activity;
    
    ShowEditorActivity$9(ShowEditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public final void onTargetChange(Object oldTarget, Object newTarget) {
        ShowComment showcomment = (ShowComment)newTarget;
        long l;
        // A null target, meaning no comment is targeted, is sent as key 0.
        if(showcomment == null) {
            l = 0L;
        } else {
            l = showcomment.getCommentKey();
        }
        activity.core.setSelectedComment(l, false);
    }
}
