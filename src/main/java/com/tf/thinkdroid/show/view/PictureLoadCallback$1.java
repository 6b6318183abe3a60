package com.tf.thinkdroid.show.view;

/**
 * Runs on the activity thread and signals type 4, so listeners update the note UI for the loaded
 * slide.
 */
final class PictureLoadCallback$1 implements Runnable {
	final PictureLoadCallback callback;
	final SlideViewManager owner;
	final int slideIndex;

	PictureLoadCallback$1(PictureLoadCallback callback, SlideViewManager owner, int slideIndex) {
		this.callback = callback;
		this.owner = owner;
		this.slideIndex = slideIndex;
	}
	
	@Override
	public final void run() {
	    // Any listener failure is caught and logged, so one bad listener does not break the
	    // posting thread.
	    try {
	    	owner.notifyDrawableChanged(
	            4,
	            slideIndex);
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	}
}
