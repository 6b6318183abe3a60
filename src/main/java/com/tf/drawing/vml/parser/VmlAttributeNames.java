/*
 * Holds the prefixed Office attribute names as constants; the private constructor prevents
 * instances.
 */
package com.tf.drawing.vml.parser;

/**
 * The names of the Office attributes VML elements carry.
 */
public final class VmlAttributeNames {
	/** the shape's id in the Office drawing */
	public static final String SHAPE_ID = "o:spid";
	/** the shape type number of a shapetype */
	public static final String TYPE = "o:spt";

	private VmlAttributeNames() {
	}
}
