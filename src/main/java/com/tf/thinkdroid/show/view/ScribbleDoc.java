/*
 * Holds three public collections that callers fill: every stroke in order, strokes grouped by
 * slide id, and the shape made from each stroke. getSlideShapes creates and stores a slide's list
 * on first request, so callers can add to the returned list directly.
 */
package com.tf.thinkdroid.show.view;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.scribblepad.ScribbleShape;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The strokes of one free-draw session on a scribble slide view: all strokes in drawing order,
 * the strokes of each slide (by slide id), and the document shape made from each stroke.
 */
public final class ScribbleDoc {

	final ScribbleSlideView view;

	public ArrayList<ScribbleShape> allShapes = new ArrayList<ScribbleShape>();

	public HashMap<Integer, ArrayList<ScribbleShape>> slideShapes = new HashMap<Integer, ArrayList<ScribbleShape>>();

	public HashMap<ScribbleShape, IShape> shapeMap = new HashMap<ScribbleShape, IShape>();

	public ScribbleDoc(ScribbleSlideView view) {
		this.view = view;
	}

	/** The strokes of the slide; an empty list, kept for it, when it has none yet. */
	public ArrayList<ScribbleShape> getSlideShapes(int slideId) {
		// The same id always gives back the same stored list.
		ArrayList<ScribbleShape> shapes = slideShapes.get(slideId);
		if (shapes == null) {
			shapes = new ArrayList<ScribbleShape>();
			slideShapes.put(slideId, shapes);
		}
		return shapes;
	}
}
