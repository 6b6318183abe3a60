/*
 * Turns slide load results into drawable-change notifications. onSlideLoaded posts a
 * NotifyDrawableTask through the owner's activity. That task calls
 * SlideViewManager.notifyDrawableChanged with type 4 for the slide, which onDrawableChanged
 * handles by refreshing the note UI. A null result posts nothing, and load errors are only
 * printed.
 */
package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.common.concurrent.TaskCallback;

final class PictureLoadCallback implements TaskCallback {
	final SlideViewManager owner;

	PictureLoadCallback(SlideViewManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onSlideLoaded(int slideIndex, Object loadedSlide) {
		Slide slide = (Slide) loadedSlide;
		if (slide != null) {
            owner
                    .activity
                    .post(new NotifyDrawableTask(this, owner, slideIndex));
        }
	}

    @Override
    public final void onLoadError(Throwable e) {
    	if (e != null) {
    		e.printStackTrace();
    	}
    }

	static final class NotifyDrawableTask implements Runnable {
		final PictureLoadCallback callback;
		final SlideViewManager owner;
		final int slideIndex;

		NotifyDrawableTask(PictureLoadCallback callback, SlideViewManager owner, int slideIndex) {
			this.callback = callback;
			this.owner = owner;
			this.slideIndex = slideIndex;
		}

		@Override
		public final void run() {
			try {
				// Failures while notifying are printed and swallowed, so a bad listener doesn't
				// break the posted task.
				owner.notifyDrawableChanged(
					4,
					slideIndex);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
