/*
 * Hands a shape to the ShapeImageProvider stored in ShapeConverter.instance and returns its image,
 * or null when none is stored.
 */
package com.tf.drawing.filter.export;

import com.tf.drawing.IShape;
import com.thinkfree.io.RoBinary;

/**
 * Draws a shape that a binary file cannot describe (effects, rendered fills) into a picture for
 * export, through the platform's renderer that the program set as ShapeConverter.instance.
 */
public final class ShapeImageExporter {

	private ShapeImageExporter() {
	}

	/** The shape drawn as a PNG image; null when no renderer is set or none could be made. */
	public static RoBinary renderImage(IShape shape) {
		// Read once into a local, so the check and the call use the same provider.
		ShapeImageProvider provider = ShapeConverter.instance;
		return provider == null ? null : provider.createImage(shape);
	}
}
