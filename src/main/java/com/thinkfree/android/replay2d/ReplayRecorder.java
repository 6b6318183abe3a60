/*
 * Collects distinct bitmaps in the order they were first recorded.
 */
package com.thinkfree.android.replay2d;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

/**
 * Holds the bitmaps a recording draws, once each, so that they stay alive while it is replayed.
 */
public final class ReplayRecorder {

	private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/** Keeps a bitmap drawn by the recording. */
	public void record(Bitmap bitmap) {
		// contains compares with equals in a linear scan; a null bitmap is ignored.
		if (bitmap != null && !bitmaps.contains(bitmap)) {
			bitmaps.add(bitmap);
		}
	}

	/** The bitmaps the recording draws. */
	public List<Bitmap> getBitmaps() {
		// Returns the live list, not a copy.
		return bitmaps;
	}
}
