/*
 * Keeps the slide's shape tracker in step with the selection: on each state change it targets the
 * first selected shape, or none, and makes that tracker the selected one only when there is a
 * shape.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.tracker.SlideGestureTracker;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * In the viewer, points the shape tracker at the first selected shape (or at none) when the
 * selection changes, and makes it the active tracker while a shape is selected.
 */
final class SelectionHandler implements StateChangeListener {
    final ShowViewerActivity activity;

    SelectionHandler(ShowViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(StateChangeEvent event) {
        // The update is handed to activity.post instead of running inside the change notification.
        activity.post(new Runnable() {
            @Override
            public final void run() {
                SlideView view = activity.getActiveSlideView();
                // With no active slide view the change is ignored.
                if (view == null) {
                    return;
                }
                Tracker tracker = view.getTracker(0);
                if (tracker instanceof SlideGestureTracker) {
                    ShapeList list = activity.getActiveShapes();
                    // An empty selection gives a null target, which clears the tracker's shape.
                    IShape shape = list.getShapeCount() > 0 ? list.getShape(0) : null;
                    ((SlideGestureTracker) tracker).setSlideTarget(shape);
                    if (shape != null) {
                        // A cleared selection does not change which tracker is selected.
                        view.setSelectedTracker(0);
                    }
                }
            }
        });
    }
}
