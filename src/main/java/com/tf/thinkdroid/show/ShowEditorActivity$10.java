/*
 * Hides the comment UI when tracking moves from a comment tracker to any other tracker, or to
 * none, since a null new tracker fails the instanceof test.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.widget.TrackChangeListener;

final class ShowEditorActivity$10 implements TrackChangeListener {
    final ShowEditorActivity activity;
    
    ShowEditorActivity$10(ShowEditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public final void onTrackChanged(Tracker oldTracker, Tracker newTracker) {
        // A switch from one comment tracker to another keeps the comment UI open.
        if(oldTracker instanceof CommentTracker && !(newTracker instanceof CommentTracker)) {
            activity.getCommentUIManager().hide();
        }
    }
}
