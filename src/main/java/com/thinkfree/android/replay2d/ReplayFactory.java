/*
 * Builds ReplayPicture objects, whose constructor is package-private.
 */
package com.thinkfree.android.replay2d;

/**
 * Makes the recordings that slides are drawn into.
 */
public final class ReplayFactory {

	private ReplayFactory() {
	}

	/**
	 * A new recording of the given size in pixels, ready to be drawn on.
	 */
	public static ReplayPicture create(String key, int width, int height) {
		// Sizes below 1 become 1, so a 0 x 0 request yields a 1 x 1 recording.
		return new ReplayPicture(key, Math.max(1, width), Math.max(1, height));
	}
}
