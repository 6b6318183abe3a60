/*
 * Square-wrap settings. setWrapType fills only wrapText, and an object of this class selects
 * wrapping code 1.
 */
package com.tf.common.odfxml.drawing.im.model;

public class OdfDrawingMLImportCTWrapSquare {
	public OdfDrawingMLImportCTEffectExtent effectExtent = null;
	public OdfDrawingMLSTWrapText wrapText = null;
	public OdfDrawingMLSTWrapDistance distLeft = null;
	public OdfDrawingMLSTWrapDistance distTop = null;
	public OdfDrawingMLSTWrapDistance distRight = null;
	public OdfDrawingMLSTWrapDistance distBottom = null;
}
