/*
 * Top-and-bottom wrap settings with an effect extent and two distances; an object of this class
 * selects wrapping code 6.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class OdfDrawingMLImportCTWrapTopBottom extends DrawingMLObject {
	public OdfDrawingMLImportCTEffectExtent effectExtent = null;
	public OdfDrawingMLSTWrapDistance distT = null;
	public OdfDrawingMLSTWrapDistance distB = null;
}
