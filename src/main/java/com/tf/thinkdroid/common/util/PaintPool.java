/*
 * Reuses Paint objects between short drawing jobs through a shared stack of at most MAX_SIZE
 * paints, guarded by locking on the list. Callers obtain a paint, draw, and recycle it, and must
 * not touch it after recycling.
 */
package com.tf.thinkdroid.common.util;

import java.util.ArrayList;

import android.graphics.Paint;

/**
 * A pool of Paint objects for drawing code that needs a scratch paint for a moment: obtain one,
 * give it back with recycle once drawn.
 */
public final class PaintPool {

	private static final int MAX_SIZE = 16;

	private static final ArrayList<Paint> pool = new ArrayList<Paint>(MAX_SIZE);

	private PaintPool() {
	}

	/**
	 * A paint in its default state, anti-aliased.
	 */
	public static Paint obtain() {
		Paint paint = null;
		synchronized (pool) {
			int size = pool.size();
			if (size > 0) {
				// Taking from the end is a constant-time pop, so the most recently returned paint
				// is reused first.
				paint = pool.remove(size - 1);
			}
		}
		if (paint == null) {
			paint = new Paint();
		}
		// Set on every obtain because recycle resets paints to defaults, which turns anti-aliasing
		// off.
		paint.setAntiAlias(true);
		return paint;
	}

	/**
	 * Gives a paint back to the pool; it is reset, so the next obtain gets a clean one.
	 */
	public static void recycle(Paint paint) {
		if (paint == null) {
			return;
		}
		paint.reset();
		synchronized (pool) {
			// The contains check keeps a paint returned twice from being handed to two callers at
			// once; once the pool is full, extra paints are simply dropped.
			if (pool.size() < MAX_SIZE && !pool.contains(paint)) {
				pool.add(paint);
			}
		}
	}
}
