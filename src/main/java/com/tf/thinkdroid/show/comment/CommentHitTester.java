/*
 * Adapts a slide view's comments to the tracker framework. Hit tests and bounds come from
 * CommentBoundsCalculator at the view's current scale. Rotation is always zero and cannot be
 * changed. A bounds change is converted back into slide coordinates and passed to the callback,
 * which is what DragHandle wires to the editor.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.widget.track.TrackerAdapter;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.List;

/**
 * Finds the comment marker under a point of a slide view. Comments are not moved or rotated
 * here; in the editor the callback hears where a dragged marker ends.
 */
public class CommentHitTester implements TrackerAdapter {
	protected final SlideView slideView;
	/** Told when a comment's marker has been moved (editor). */
	public CommentController callback;

	public CommentHitTester(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public Object findShapeAt(float x, float y) {
		Slide slide = slideView.getSlide();
		if (slide == null) {
			return null;
		}
		List<ShowComment> list = slide.commentList;
		// One RectF is reused for every comment in the loop. A null slide, or a slide with no
		// comments, returns null.
		RectF bounds = new RectF();
		// the last drawn marker is on top
		for (int i = list.size() - 1; i >= 0; i--) {
			ShowComment comment = list.get(i);
			CommentBoundsCalculator.computeBounds(comment, bounds, slideView.scale);
			if (bounds.contains(x, y)) {
				return comment;
			}
		}
		return null;
	}

	@Override
	public RectF getShapeBounds(Object shape) {
		RectF bounds = new RectF();
		CommentBoundsCalculator.computeBounds((ShowComment) shape, bounds, slideView.scale);
		return bounds;
	}

	@Override
	public float getShapeRotation(Object shape) {
		return 0;
	}

	@Override
	public boolean isRotatationChangeable(Object shape) {
		return false;
	}

	@Override
	public void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds) {
		// The view position is divided by the scale to get slide units. Example: at scale 2, a
		// left edge of 301 view pixels becomes Math.round(150.5) = 151. A scale of zero or less is
		// skipped so nothing is divided by it.
		if (callback != null && slideView.scale > 0) {
			callback.moveComment((ShowComment) shape, Math.round(newBounds.left / slideView.scale), Math.round(newBounds.top / slideView.scale));
		}
	}

	@Override
	public void onRotationChanged(Object target, float oldDeg, float newDeg) {
	}
}
