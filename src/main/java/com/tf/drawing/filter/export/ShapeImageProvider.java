package com.tf.drawing.filter.export;

import com.tf.drawing.IShape;
import com.thinkfree.io.RoBinary;

/**
 * Draws a shape into an image (PNG), for export of shapes a format cannot describe (effects,
 * 3D); the image's place goes into the shape's blip format as its additional bounds.
 */
public abstract class ShapeImageProvider {

	/** The shape drawn as a PNG image, or null if none could be made. */
	public abstract RoBinary createImage(IShape shape);
}
