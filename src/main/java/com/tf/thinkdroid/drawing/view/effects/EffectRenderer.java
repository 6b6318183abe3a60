package com.tf.thinkdroid.drawing.view.effects;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;

/**
 * Draws a shape that has preset effects (glow, reflection, soft edges, shadows).
 */
public interface EffectRenderer {

	/**
	 * Draws the shape into the view bounds, scaled onto the rectangle by the ratio.
	 */
	void render(Canvas canvas, IShape shape, Rect viewBounds, RectF bounds, float ratio);
}
