/*
 * Receives each slide a DefaultTaskQueue loads, by index, or the error that stopped the load.
 */
package com.tf.thinkdroid.show.common.concurrent;

/**
 * Told by a {@link DefaultTaskQueue} when the slide for an index has been loaded.
 */
public interface TaskCallback {
	void onSlideLoaded(int slideIndex, Object loadedSlide);

	void onLoadError(Throwable e);
}
