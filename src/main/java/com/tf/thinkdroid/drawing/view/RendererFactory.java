/*
 * Chooses a renderer for each kind of shape. Group renderers receive this factory, so nested
 * shapes get their renderers from the same create, even when a subclass overrides it.
 */
package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;

/**
 * Makes the renderer of a shape: a group renderer (which makes its children's through this
 * factory) for a group, a shape renderer for any other shape. Programs extend it for their own
 * kinds of shapes.
 */
public class RendererFactory {

	public RendererFactory() {
	}

	/**
	 * The renderer of the shape, null for no shape.
	 */
	public ShapeView create(IShape shape) {
		// Null in gives null out, not an empty renderer.
		if (shape == null) {
			return null;
		}
		if (shape instanceof GroupShape) {
			return new GroupRenderer((GroupShape) shape, this);
		}
		return new ShapeRenderer(shape);
	}
}
