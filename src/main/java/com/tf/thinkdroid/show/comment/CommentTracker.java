/*
 * Turns a single tap on a slide view into the selected comment. The hit tester finds the marker,
 * and setTarget triggers onTargetChanged. That method stores the comment's key in the core, opens
 * or closes the comment box, and redraws. As a drawable, the tracker paints a frame just outside
 * the selected marker's bounds. The box follows the selection only after setUiManager has been
 * called; without it, only the core selection and the frame change.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Tracks the comment marker tapped on a slide view: the comment becomes the selected one and its
 * text opens in the comment box; a tap beside the markers closes it.
 */
public class CommentTracker extends GestureTracker {
	protected final ShowActivity activity;
	protected final CommentHitTester hitTester;
	protected ShowCommentUiManager uiManager;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CommentTracker(ShowActivity activity, CommentHitTester hitTester) {
		super(activity);
		this.activity = activity;
		this.hitTester = hitTester;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(0xFF3399FF);
	}

	public void setUiManager(ShowCommentUiManager uiManager) {
		this.uiManager = uiManager;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// A tap beside every marker sets a null target, which clears the selection and closes the
		// box, and the tap then returns false.
		Object hit = hitTester.findShapeAt(event.getX(), event.getY());
		setTarget(hit);
		return hit != null;
	}

	@Override
	public void onTargetChanged(Object oldTarget, Object newTarget) {
		ShowComment comment = (ShowComment) newTarget;
		// A null comment is passed to the core as key 0, and the true flag is passed through
		// unchanged.
		activity.getCore().setSelectedComment(comment == null ? 0 : comment.getCommentKey(), true);
		if (uiManager != null) {
			if (comment != null) {
				uiManager.show(comment, hitTester.getShapeBounds(comment));
			} else {
				uiManager.hide();
			}
		}
		super.onTargetChanged(oldTarget, newTarget);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Object target = getTarget();
		if (target != null) {
			RectF bounds = hitTester.getShapeBounds(target);
			// A negative inset grows the rectangle by 2 on every side, so the 2 px stroke lies
			// outside the marker's own area rather than over its edge.
			bounds.inset(-2, -2);
			canvas.drawRect(bounds, framePaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		framePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		framePaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
