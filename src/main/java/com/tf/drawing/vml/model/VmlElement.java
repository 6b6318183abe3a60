package com.tf.drawing.vml.model;

/**
 * A sub-element of a VML shape (fill, stroke, shadow, image data, text box).
 */
public interface VmlElement {

	/** The element as VML, or null when it has nothing to write. */
	String toVml();
}
