package com.tf.thinkdroid.common.app;

import android.graphics.Bitmap;

/**
 * A screen that draws a thumbnail of its document.
 */
public interface BlipBuilder {

	/**
	 * A picture of the document fitting the wanted size, or null when there is none.
	 */
	public Bitmap getThumbnail(int wantedWidth, int wantedHeight);
}
