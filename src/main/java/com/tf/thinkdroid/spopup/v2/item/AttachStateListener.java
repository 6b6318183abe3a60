/*
 * Ties the gallery's folder loading to the panel's window attachment by posting start and stop
 * tasks to the item's handler.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

/**
 * Starts loading the gallery's folders when its panel is shown and stops when it goes.
 */
final class AttachStateListener implements View.OnAttachStateChangeListener {

	final GalleryItem item;

	AttachStateListener(GalleryItem item) {
		this.item = item;
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		// Posted rather than run inline, so loading starts after the attach callback returns.
		item.handler.post(new StartLoadRunnable(this));
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// The detached view is handed to the stop task.
		item.handler.post(new StopLoadRunnable(this, v));
	}
}
