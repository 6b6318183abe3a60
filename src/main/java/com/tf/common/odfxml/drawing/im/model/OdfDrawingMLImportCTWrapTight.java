/*
 * Tight-wrap settings; selects wrapping code 2, and a non-null wrapPolygon becomes the shape's
 * wrap points.
 */
package com.tf.common.odfxml.drawing.im.model;

public class OdfDrawingMLImportCTWrapTight {
	public OdfDrawingMLImportCTWrapPath wrapPolygon = null;
	public OdfDrawingMLSTWrapText wrapText = null;
	public OdfDrawingMLSTWrapDistance distLeft = null;
	public OdfDrawingMLSTWrapDistance distRight = null;
}
