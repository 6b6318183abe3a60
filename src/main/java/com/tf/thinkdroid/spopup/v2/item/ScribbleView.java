/*
 * Draws the pad item's shape, rebuilding its wave path each time the view's size changes; onDraw
 * skips drawing while the item has no shape.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

/**
 * The pen's preview in a scribble pad item: a wave across the view, drawn with the item's shape,
 * which has the pad's color, width and cap.
 */
final class ScribbleView extends View {

	final ScribblePadItem item;

	ScribbleView(ScribblePadItem item, Context context) {
		super(context);
		this.item = item;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For a 200x80 view the margin is 20, and the wave runs from (20,40) to (180,40) with
		// control points near (73,20) and (127,60).
		float margin = Math.min(w, h) / 4f;
		float left = margin;
		float right = w - margin;
		float mid = h / 2f;
		float amplitude = h / 4f;
		Path wave = new Path();
		wave.moveTo(left, mid);
		wave.cubicTo(left + (right - left) / 3f, mid - amplitude, left + 2f * (right - left) / 3f,
				mid + amplitude, right, mid);
		item.shape.setPath(wave);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (item.shape != null) {
			item.shape.draw(canvas);
		}
	}
}
