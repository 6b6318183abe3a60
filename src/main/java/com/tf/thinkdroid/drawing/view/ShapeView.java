package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelFlag;

/**
 * What draws one shape (or a group of them) of a document onto a canvas at view bounds in pixels;
 * its place in a group renderer is the GroupMember's part.
 */
public interface ShapeView {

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
