package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.common.concurrent.TaskCallback;

/**
 * Receives content loads from the secondary loader and forwards them to the UI thread.
 */
final class PictureLoadCallback implements TaskCallback {
	final SlideViewManager owner;

	PictureLoadCallback(SlideViewManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onSlideLoaded(int slideIndex, Object loadedSlide) {
		Slide slide = (Slide) loadedSlide;
		// A null result is dropped without notifying listeners.
		if (slide != null) {
            owner
                    .activity
                    .post(new PictureLoadCallback$1(this, owner, slideIndex));
        }
	}

    @Override
    public final void onLoadError(Throwable e) {
    	if (e != null) {
    		e.printStackTrace();
    	}
    }
}
