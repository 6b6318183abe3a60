/*
 * Shows a placeholder bitmap while holding its load task only weakly, so the drawable does not
 * keep that task alive.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * What a picture cell shows while its thumbnail loads; it knows the task loading it.
 */
final class ThumbnailDrawable extends BitmapDrawable {

	final GalleryAdapter adapter;

	/**
	 * get() on this returns null once the task has been collected.
	 */
	final WeakReference taskRef;

	ThumbnailDrawable(GalleryAdapter adapter, Resources res, Bitmap bitmap, ThumbnailLoadTask task) {
		super(res, bitmap);
		this.adapter = adapter;
		this.taskRef = new WeakReference(task);
	}
}
