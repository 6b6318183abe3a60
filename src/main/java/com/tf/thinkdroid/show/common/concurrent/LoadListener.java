/*
 * Receives each picture a PictureCache builds, or the error that stopped the build.
 */
package com.tf.thinkdroid.show.common.concurrent;

/**
 * Told by a {@link PictureCache} when an item has been built.
 */
public interface LoadListener {
	void onLoaded(int index, Object item);

	void onError(Throwable th);
}
