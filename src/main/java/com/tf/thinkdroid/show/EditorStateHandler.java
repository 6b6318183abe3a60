/*
 * When its event fires, points the comment tracker (tracker 1) of the slide view at the event's
 * index to the activity's active comment. The work runs later on a posted runnable. Nothing
 * happens in slideshow mode or when the flow mode manager is read-only. Tracker 1 becomes the
 * selected tracker only when a comment is active, and the toolbar is refreshed in edit mode.
 */
package com.tf.thinkdroid.show;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

final class EditorStateHandler implements StateChangeListener {
    final ShowEditorActivity activity;

    EditorStateHandler(ShowEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(StateChangeEvent event) {
        if (activity.getModeHandler().isSlideShowMode() || activity.getFlowModeManager().readOnly) {
            return;
        }

        // event.value must be a Long slide index. It is narrowed to int and captured as final for
        // the runnable, so the runnable uses the index from when the event fired.
        final int index = (int) ((Long) event.value).longValue();

        activity.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // The core is checked when the runnable runs, because the activity may have
                    // lost it after the event was posted.
                    if (activity.getCore() != null) {
                        SlideView slideView = activity.getViewProvider().getSlideView(index);
                        if (slideView != null) {
                            // select the active comment
                            ShowComment target = activity.getActiveComment();

                            Tracker tracker = slideView.getTracker(1);
                            // The target is set even when it is null, which clears the tracker
                            // when no comment is active. Only a non-null comment makes tracker 1
                            // the selected tracker.
                            tracker.setTarget(target);

                            if (target != null) {
                                slideView.setSelectedTracker(1);
                            }
                        }

                        if (activity.getModeHandler().isEditMode()) {
                            activity.getModeHandler().updateToolbarState();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, so a failure ends this runnable
                    // without reaching the caller of post.
                    e.printStackTrace();
                }
            }
        });
    }
}
