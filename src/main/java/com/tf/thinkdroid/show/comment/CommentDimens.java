/*
 * Converts the fixed dp sizes of comment markers to pixels, using the display density of the
 * static resources.
 */
package com.tf.thinkdroid.show.comment;

import android.content.res.Resources;

/**
 * Sizes of the comment markers, in pixels of the screen the activity runs on.
 */
public final class CommentDimens {
	/** Set by the activity when it starts. */
	public static Resources resources;

	private CommentDimens() {
	}

	private static float density() {
		// Until resources is set, the density is 1, so the sizes stay at 24 and 10; at density 2
		// they become 48 and 20.
		return resources == null ? 1.0f : resources.getDisplayMetrics().density;
	}

	/** Side of a comment marker. */
	public static float getButtonSize() {
		return 24 * density();
	}

	/** Text size of the marker's label (author initials and number). */
	public static float getTextSize() {
		return 10 * density();
	}
}
