/*
 * Wraps an android.graphics.Picture through its life: recording starts in the constructor,
 * endRecording closes it, and dispose drops the picture.
 */
package com.thinkfree.android.replay2d;

import android.graphics.Canvas;
import android.graphics.Picture;

/**
 * A drawing recorded once to be replayed many times (a slide's picture): drawn through canvas
 * while recording, then ended and drawn from picture.
 */
public final class ReplayPicture {

	/** what the recording is of (the slide it draws) */
	public final String key;

	public final int width;

	public final int height;

	/** the recording; drawn once the recording has ended */
	public Picture picture;

	/** the canvas to draw on while recording, null once ended */
	public Canvas canvas;

	ReplayPicture(String key, int width, int height) {
		this.key = key;
		this.width = width;
		this.height = height;
		this.picture = new Picture();
		// Recording begins at once, so canvas is non-null from creation until endRecording.
		this.canvas = picture.beginRecording(width, height);
	}

	/**
	 * Ends the recording, so the picture can be drawn. Nothing happens when it has ended already.
	 */
	public void endRecording() {
		// A null canvas marks an ended recording, which keeps a second call from ending the
		// picture again.
		if (canvas != null) {
			picture.endRecording();
			canvas = null;
		}
	}

	/**
	 * Ends the recording; the picture stays drawable.
	 */
	public void release() {
		endRecording();
	}

	/**
	 * Gives up the recording: the picture is dropped.
	 */
	public void dispose() {
		endRecording();
		// After dispose, picture is null, so callers must not draw it.
		picture = null;
	}
}
