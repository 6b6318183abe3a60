/*
 * A task that sets the positioning of a preview slide view, requests a new layout, and shows the
 * core's current slide in it. It refreshes the view only when the view handler reports that a
 * refresh is needed.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;

final class ShowEditorActivity$6 implements java.lang.Runnable {
    final PreviewSlideView slideView;
    final ShowEditorActivity editorActivity;
    
    ShowEditorActivity$6(ShowEditorActivity activity, PreviewSlideView previewSlideView) {
        editorActivity = activity;
        slideView = previewSlideView;
    }

    @Override
    public final void run() {
        slideView.setPositioning();
        slideView.requestLayout();
        slideView.setCurrentSlide(editorActivity.getCore().currentSlide);
        if(editorActivity.getViewHandler().isRefreshNeeded()) {
            editorActivity.getViewHandler().refreshView();
        }
    }
}
