/*
 * Fills the given rectangle in place with the box of a comment's marker.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.show.doc.ShowComment;

/**
 * Where a comment's marker stands on the slide view: its anchor (in slide units) times the view's
 * magnification, one marker size square.
 */
public final class CommentBoundsCalculator {
	private CommentBoundsCalculator() {
	}

	public static void computeBounds(ShowComment comment, RectF bounds, float magnification) {
		// A comment with no anchor sits at the view's top left. For example, anchor (100, 50) at
		// magnification 0.5 with a 24-pixel marker gives (50, 25, 74, 49).
		float x = comment.anchor == null ? 0 : comment.anchor.x * magnification;
		float y = comment.anchor == null ? 0 : comment.anchor.y * magnification;
		float size = CommentDimens.getButtonSize();
		bounds.set(x, y, x + size, y + size);
	}
}
