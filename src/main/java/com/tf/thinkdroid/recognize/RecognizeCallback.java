/*
 * Receives recognition results: RecognizeEngine calls it for handwriting, forwards gesture and
 * shape results to it, and calls onShapePerformed itself for free-hand strokes.
 */
package com.tf.thinkdroid.recognize;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears what the recognize engine made of the strokes drawn.
 */
public interface RecognizeCallback {

	/** Handwriting: the text found (subtype) and the strokes. */
	void onRecognizePerformed(String subtype, List strokes);

	/**
	 * Reports a recognized gesture; the engine passes these arguments on unchanged from the
	 * gesture recognizer.
	 */
	void onGesturePerformed(String subtype, List action, Constants.GestureType gestureType, PointF start,
			PointF end, int keyPressed, ArrayList touchedPoints);

	/**
	 * A shape: its kind, centre, size, clip, rotation, its outline as a path, how many check
	 * points define it and those points (corners, or a line's ends, or all points of a free-hand
	 * stroke).
	 */
	void onShapePerformed(String subtype, List points, Constants._ShapeType shapeType, PointF center,
			float width, float height, RectF clippingRect, float rotation, Path path, int shapeCount,
			ArrayList checkPoints);
}
