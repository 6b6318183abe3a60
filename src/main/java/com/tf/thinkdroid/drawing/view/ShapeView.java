package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelFlag;

/**
 * What draws one shape (or a group of them) of a document: laid out at bounds in drawing units,
 * drawn onto a canvas at view bounds in pixels, inside a group renderer or alone.
 */
public interface ShapeView {

	/** The bounds the shape is laid out at, in drawing units. */
	awt.g getBounds();

	void setBounds(awt.g bounds);

	/** The group renderer the shape is drawn in, null for a shape drawn alone. */
	GroupRenderer getParent();

	void setParent(GroupRenderer parent);

	/** What draws the shape's text. */
	void setShapeTextRenderer(ShapeTextRenderer textRenderer);

	/** Where a long drawing looks whether it has been cancelled. */
	void setCancelInfo(CancelFlag cancelInfo);

	/** Draws the shape into the view bounds. */
	void draw(Canvas canvas, Rect viewBounds);

	/** Draws the shape into the view bounds, scaled from its own rectangle onto rect. */
	void draw(Canvas canvas, Rect viewBounds, RectF rect);

	/** As draw(canvas, viewBounds, rect), with the given opacity (0 to 1). */
	void draw(Canvas canvas, Rect viewBounds, RectF rect, float alpha);
}
