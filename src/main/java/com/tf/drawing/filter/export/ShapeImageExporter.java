package com.tf.drawing.filter.export;

import com.tf.drawing.IShape;
import com.thinkfree.io.RoBinary;

/**
 * Draws a shape that a binary file cannot describe (effects, rendered fills) into a picture for
 * export, on the platform's own renderer. The program sets instance when it starts.
 */
public abstract class ShapeImageExporter {

	/** the renderer the program set, or null */
	public static ShapeImageExporter instance;

	/** The shape drawn as a picture (PNG), null if it cannot be drawn. */
	protected abstract RoBinary render(IShape shape);

	/** The shape drawn as a picture through the renderer set as instance; null when none is set. */
	public static RoBinary renderImage(IShape shape) {
		ShapeImageExporter exporter = instance;
		return exporter == null ? null : exporter.render(shape);
	}
}
