package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;

import com.tf.drawing.IShape;

/**
 * Draws the text of a shape; each program (slides, sheets, documents) lays text out its own way.
 */
public interface ShapeTextRenderer {

	/**
	 * Draws the shape's text into a shape of the given size at the canvas origin.
	 */
	void drawText(Canvas canvas, IShape shape, float width, float height);
}
