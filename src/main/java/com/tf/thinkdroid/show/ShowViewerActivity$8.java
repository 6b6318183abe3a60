/*
 * Track-change listener for a slide view. When the active tracker switches from a comment tracker
 * to any non-comment tracker, the old tracker is reset and the comment UI is hidden.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.widget.TrackChangeListener;

final class ShowViewerActivity$8 implements TrackChangeListener {
    
    ShowViewerActivity$8(ShowViewerActivity showvieweractivity) {
        activity = showvieweractivity;
    }

    final ShowViewerActivity activity;

    @Override
    public final void onTrackChanged(Tracker old, Tracker n)
    {
        if((old instanceof CommentTracker) && !(n instanceof CommentTracker))
        {
            old.resetTracker();
            activity.getCommentUIManager().hide();
        }
    }
}
