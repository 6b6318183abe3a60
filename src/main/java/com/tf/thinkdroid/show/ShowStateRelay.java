/*
 * Applies a slide index change to ShowActivity on a posted runnable, treating the event's oldState
 * and newState as slide indices. In slideshow mode it first makes sure the target slide's picture
 * is loaded. It then switches the active slide view using the event's transition and direction,
 * and outside slideshow it updates the slide counter.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.view.SlideViewManager;

final class ShowStateRelay implements StateChangeListener {
    final ShowActivity activity;

    ShowStateRelay(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(final StateChangeEvent event) {
        activity.post(new Runnable() {
            @Override
            public final void run() {
                final int newState = (Integer)event.newState;

                // Runs later than the event, so core and session are checked at run time, and the
                // change is dropped if either is missing.
                if (activity.getCore() == null || activity.getCore().getDocumentHolder().session == null) {
                    return;
                }

                final boolean slideShowMode = activity.getModeHandler().isSlideShowMode();
                if (slideShowMode) {
                    final SlideViewManager viewProvider = activity.getViewProvider();
                    // The index is mapped to a slide id because the cache check and loading use
                    // ids. Loading is requested before changeActiveSlideView switches views.
                    final int slideId = viewProvider.getSlideId(newState);
                    if (!viewProvider.isPictureCached(slideId)) {
                        viewProvider.ensureSlideLoaded(slideId, false, false);
                    }
                }

                activity.changeActiveSlideView(
                    (Integer)event.oldState, newState, event.transition, event.horizontalDirection);

                // The slide counter is updated only outside slideshow mode.
                if (!slideShowMode) {
                    activity.showSlideCount(newState);
                }
            }
        });
    }
}
