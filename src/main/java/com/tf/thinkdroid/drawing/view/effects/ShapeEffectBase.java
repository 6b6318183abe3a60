package com.tf.thinkdroid.drawing.view.effects;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.ShapeRenderer;

/**
 * The base of the effect renderers: they draw through the shape renderer they belong to, each in
 * its own way (with the native image effects, or the shape's content alone).
 */
public abstract class ShapeEffectBase implements EffectRenderer {

	/** The renderer of the shape the effects belong to */
	protected final ShapeRenderer shapeRenderer;

	protected ShapeEffectBase(ShapeRenderer shapeRenderer) {
		this.shapeRenderer = shapeRenderer;
	}

	@Override
	public void render(Canvas canvas, IShape shape, Rect viewBounds, RectF bounds, float ratio) {
		drawEffects(canvas, shape, viewBounds, bounds, ratio);
	}

	/**
	 * Draws the shape with its effects into the view bounds, scaled onto the rectangle by zoom.
	 */
	public abstract void drawEffects(Canvas canvas, IShape shape, Rect viewBounds, RectF bounds, float zoom);
}
