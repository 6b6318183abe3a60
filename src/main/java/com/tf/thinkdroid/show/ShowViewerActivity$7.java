/*
 * Target-change listener for the comment tracker. It passes the newly targeted comment's key to
 * the core as the selected comment, or 0 when the target is null.
 */
package com.tf.thinkdroid.show;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;

final class ShowViewerActivity$7 implements OnTargetChangeListener
{

    ShowViewerActivity$7(ShowViewerActivity showvieweractivity)
    {
        activity = showvieweractivity;
    }

    final ShowViewerActivity activity;

    @Override
    public final void onTargetChange(Object beforetarget, Object aftertarget)
    {
        long commentKey = 0;
        ShowComment showComment = (ShowComment)aftertarget;
        if(showComment != null)
        {
            commentKey = showComment.getCommentKey();
        }
        activity.core.setSelectedComment(commentKey, false);
    }
}
