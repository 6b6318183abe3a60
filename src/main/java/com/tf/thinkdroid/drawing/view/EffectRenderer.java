/*
 * Draws a shape's effects by handing the work back to the owning ShapeRenderer's drawShapeContent.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.effects.ShapeEffectBase;

public final class EffectRenderer extends ShapeEffectBase {
    /**
     * The renderer passed in here is the one that every later drawEffects call forwards to.
     */
    public EffectRenderer(ShapeRenderer shapeRenderer) {
        super(shapeRenderer);
    }

    @Override
    public final void drawEffects(Canvas canvas, IShape shape, Rect bounds, RectF bounds2D, float alpha) {
        // Canvas, shape, both bounds and alpha pass through unchanged, and true is fixed as the
        // last argument.
        shapeRenderer.drawShapeContent(canvas, shape, bounds, bounds2D, alpha, true);
    }
}
