/*
 * Handles slide index changes in the editor activity on a posted runnable. Before switching the
 * active slide view, it ends any text selection on the old slide, and in search mode it updates
 * the finder view. In slideshow mode it also loads the new slide's picture if it is not cached.
 * After the switch it refreshes editability, loads the new slide's scribble shapes in free-draw
 * mode, and updates the slide counter when the event asks for it outside slideshow.
 */
package com.tf.thinkdroid.show;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.view.ScribbleSlideView;
import com.tf.thinkdroid.show.view.SlideViewManager;

final class SlideChangeHandler implements StateChangeListener {
    final ShowEditorActivity activity;

    SlideChangeHandler(ShowEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(final StateChangeEvent event) {
        activity.post(new Runnable() {

            @Override
            public void run() {
                try {
                    final int oldState = (Integer) event.oldState;
                    final int newState = (Integer) event.newState;

                    final ShowViewController modeHandler = activity.getModeHandler();

                    // The selection is ended using the slide id of oldState, the slide being left,
                    // before the view changes.
                    if (modeHandler.isTextSelectMode()) {
                        ((ShowEditorStateController) modeHandler).endTextSelect(activity.getViewProvider().getSlideId(oldState));

                        if (modeHandler.isSearchMode()) {
                            FinderView finderView = activity.getFinderView();
                            if (finderView != null) {
                                if (finderView.hasFindResult()) {
                                    // The next button is disabled only when a result exists, but
                                    // the found flag is cleared either way.
                                    finderView.nextButton.setEnabled(false);
                                }

                                finderView.setTextFinded(false);
                            }
                        }
                    }

                    if (modeHandler.isSlideShowMode()) {
                        final SlideViewManager viewProvider = activity.getViewProvider();
                        final int slideId = viewProvider.getSlideId(newState);
                        if (!viewProvider.isPictureCached(slideId)) {
                            viewProvider.ensureSlideLoaded(slideId, false, false);
                        }
                    }

                    activity.changeActiveSlideView(oldState, newState, event.transition, event.horizontalDirection);
                    // Editability is updated after changeActiveSlideView, so it is computed for
                    // the new slide.
                    activity.updateEditability();

                    if (modeHandler.isFreeDrawMode()) {
                        ScribbleSlideView scribbleView = (ScribbleSlideView) activity.findViewById(R.id.show_ui_directdraw_panel);
                        // The scribble view reaches the session through its own activity
                        // reference, and its shapes are looked up by the slideId of the slide at
                        // newState.
                        Slide slide = scribbleView.activity.getCore().getDocumentHolder().session.getSlide(newState);
                        scribbleView.setShapes(scribbleView.scribbleDoc.
                            getSlideShapes(slide.slideId));
                        activity.hideDrawingTracker();
                    }

                    // The counter is updated only when the event's updateUIasIndexChanged flag is
                    // set and slideshow mode is off.
                    if (event.updateUIasIndexChanged) {
                        if (!modeHandler.isSlideShowMode()) {
                            activity.showSlideCount(newState);
                        }
                    }

                } catch (Exception e) {
                    // Any exception is printed and swallowed, so a failure partway through skips
                    // the remaining steps without leaving the runnable.
                    e.printStackTrace();
                }
            }
        });
    }
}
