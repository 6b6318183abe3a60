/*
 * Constants for the prefixed tag names of the fill and image data sub-elements.
 */
package com.tf.drawing.vml.parser;

/**
 * The names of the VML sub-elements a shape holds.
 */
public final class VmlElementNames {
	public static final String FILL = "v:fill";
	public static final String IMAGEDATA = "v:imagedata";

	private VmlElementNames() {
	}
}
