/*
 * Constants for the prefixed VML tag names, from which a shape's tag is set; the private
 * constructor keeps the class from being instantiated.
 */
package com.tf.drawing.vml.parser;

/**
 * The names of the VML shape and sub-element tags the exporters write.
 */
public final class VmlTags {
	public static final String SHAPE = "v:shape";
	public static final String TAG_GROUP = "v:group";
	public static final String TAG_ARC = "v:arc";
	public static final String TAG_RECT = "v:rect";
	public static final String TAG_ROUNDRECT = "v:roundrect";
	public static final String TAG_OVAL = "v:oval";
	public static final String TAG_LINE = "v:line";
	public static final String TAG_POLYLINE = "v:polyline";
	public static final String TAG_IMAGE = "v:image";
	public static final String TAG_STROKE = "v:stroke";
	public static final String TAG_SHADOW = "v:shadow";

	private VmlTags() {
	}
}
