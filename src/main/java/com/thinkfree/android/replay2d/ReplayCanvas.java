/*
 * Pairs an Android Canvas that draws into a bitmap with its own ReplayRecorder, which is made with
 * the canvas and, being final, is never replaced.
 */
package com.thinkfree.android.replay2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A canvas whose drawing is kept to be replayed later (a slide picture, a page being exported).
 * Bitmaps drawn onto it are handed to its recorder, which holds them for as long as the
 * recording may be replayed.
 */
public class ReplayCanvas extends Canvas {

	public final ReplayRecorder recorder = new ReplayRecorder();

	public ReplayCanvas(Bitmap bitmap) {
		super(bitmap);
	}
}
