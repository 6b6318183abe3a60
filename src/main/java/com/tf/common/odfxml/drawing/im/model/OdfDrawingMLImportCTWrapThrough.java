/*
 * Through-wrap settings; an object of this class selects wrapping code 5 in setWrapType.
 */
package com.tf.common.odfxml.drawing.im.model;

public class OdfDrawingMLImportCTWrapThrough {
	public OdfDrawingMLImportCTWrapPath wrapPolygon = null;
	public OdfDrawingMLSTWrapText wrapText = null;
	public OdfDrawingMLSTWrapDistance distLeft = null;
	public OdfDrawingMLSTWrapDistance distRight = null;
}
