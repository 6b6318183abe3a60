package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.show.ShowViewerActivity;
import com.tf.thinkdroid.show.widget.PositionListener;

/**
 * Keeps the slide preview in step with position changes while the preview is shown.
 */
public final class ShowViewerListeners$2 implements PositionListener {
	final ShowViewerActivity activity;

    public ShowViewerListeners$2(ShowViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositionChanged(int x, int y) {
        // Skips all work while the preview is hidden; the refresh itself is deferred through post.
        if (activity.getPreviewSlideView().getVisibility() == View.VISIBLE) {
        	activity.post(new ShowViewerListeners$2$1(this));
        }
    }

}
