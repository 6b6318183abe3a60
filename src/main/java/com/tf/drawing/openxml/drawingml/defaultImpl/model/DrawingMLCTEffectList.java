package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * effectLst: the effects of a shape; the outer shadow among them.
 */
public class DrawingMLCTEffectList {
	public DrawingMLCTOuterShadowEffect outerShdw;

	public DrawingMLCTOuterShadowEffect getOuterShadow() {
		return outerShdw;
	}
}
