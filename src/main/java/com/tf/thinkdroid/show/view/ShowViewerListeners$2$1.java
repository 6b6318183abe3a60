package com.tf.thinkdroid.show.view;

/**
 * Posted to the activity so the preview refresh runs after the position change, not inside the
 * callback.
 */
final class ShowViewerListeners$2$1 implements Runnable {
	final ShowViewerListeners$2 owner;

	ShowViewerListeners$2$1(ShowViewerListeners$2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// The preview is refreshed first, then laid out and redrawn so the new contents get
		// measured.
		owner.activity.getPreviewSlideView().updateLayout();
		owner.activity.getPreviewSlideView().requestLayout();
		owner.activity.getPreviewSlideView().invalidate();
	}
}
