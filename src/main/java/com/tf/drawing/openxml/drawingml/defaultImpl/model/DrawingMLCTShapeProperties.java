/*
 * Gathers what places and draws a shape: the 2D transform, the chosen geometry, fill and effects
 * held in their group wrappers, the line, and the 3D scene and shape settings. Getters return
 * fields unchanged, so null means none given; geometry, fill and effects need a further getObject
 * call to reach the element itself.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * spPr: a shape's place, geometry, fill, line, effects and 3D.
 */
public class DrawingMLCTShapeProperties {
	public DrawingMLCTTransform2D xfrm;
	public DrawingMLEGGeometry geometry;
	public DrawingMLEGFillProperties fillProperties;
	public DrawingMLCTLineProperties ln;
	public DrawingMLEGEffectProperties effectProperties;
	public DrawingMLCTScene3D scene3d;
	public DrawingMLCTShape3D sp3d;

	public DrawingMLCTTransform2D getXfrm() {
		return xfrm;
	}

	public DrawingMLEGGeometry getGeometry() {
		return geometry;
	}

	public DrawingMLEGFillProperties getFillProperties() {
		return fillProperties;
	}

	public DrawingMLCTLineProperties getLn() {
		return ln;
	}

	public DrawingMLEGEffectProperties getEffectProperties() {
		return effectProperties;
	}

	public DrawingMLCTScene3D getScene3d() {
		return scene3d;
	}

	public DrawingMLCTShape3D getSp3d() {
		return sp3d;
	}
}
