package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;

/**
 * Runnable posted when the slide preview strip becomes visible. It repositions and relayouts the
 * preview, then selects the core's current slide in it. If the view handler's view was cleared, it
 * also refreshes the view handler.
 */
final class ShowViewerActivity$2 implements Runnable {
    
    ShowViewerActivity$2(ShowViewerActivity showvieweractivity, PreviewSlideView previewslideview) {
       activity = showvieweractivity;
       slideView = previewslideview;
    }

    final PreviewSlideView slideView;
    final ShowViewerActivity activity;

    @Override
    public final void run()
    {
        slideView.setPositioning();
        slideView.requestLayout();
        slideView.selectSlide(activity.getCore().currentSlide);

        if(activity.getViewHandler().isCleared()){
            activity.getViewHandler().update();
        }
    }
}
