package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Rebuilds the active slide view after clearAllPictures and refreshes the preview if it is
 * visible.
 */
final class SlideViewManager$1 implements Runnable {
	final SlideViewManager owner;

	SlideViewManager$1(SlideViewManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		SlideView pointedView = owner.activity.getActiveSlideView();
		owner.activity.changeActiveSlideView_WithoutTransition(pointedView, true);
        
        // just update active slide preview.
        PreviewSlideView updatePreview = owner.activity.getPreviewSlideView();
        if (updatePreview.getVisibility() == View.VISIBLE) {
            // The value -1 for both arguments is passed as in clearAllPictures; only the visible
            // preview is refreshed.
            updatePreview.updateSlides(-1, -1);
        }
	}
}
