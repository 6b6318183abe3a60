/*
 * On any state event, posts work that points tracker 0 of the active slide view at the activity's
 * current shape selection. Tracker 0 becomes the selected tracker when at least one shape is in
 * the selection, and the toolbar is refreshed in edit mode. The event itself is never read; every
 * run recomputes from the activity's state at run time.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

final class ShapeSelectionHandler implements StateChangeListener {
    final ShowEditorActivity activity;

    ShapeSelectionHandler(ShowEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(StateChangeEvent event) {
        activity.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    SlideView view = activity.getActiveSlideView();
                    if (view != null) {
                        ShapeList list = activity.getActiveShapes();

                        Tracker modelTracker = view.getTracker(0);
                        if (modelTracker != null) {
                            // The target is updated even for an empty selection. Only a non-zero
                            // shape count switches the selection to tracker 0, so an empty
                            // selection leaves whichever tracker was selected before.
                            modelTracker.setTarget(list);
                        }

                        // Activate when shapes are selected
                        if (list.getShapeCount() > 0) {
                            view.setSelectedTracker(0);
                        }
                    }

                    // The toolbar is refreshed in edit mode even when there is no active slide
                    // view.
                    if (activity.getModeHandler().isEditMode()) {
                        activity.getModeHandler().updateToolbarState();
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, so a failure ends this runnable
                    // quietly.
                    e.printStackTrace();
                }
            }
        });
    }
}
