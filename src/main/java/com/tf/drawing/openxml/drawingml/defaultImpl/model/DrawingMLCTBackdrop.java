/*
 * Holds the three public parts of a backdrop plane, each null until it is assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * backdrop: the plane behind a 3D scene, by an anchor point, its normal and its up vector.
 */
public class DrawingMLCTBackdrop {
	public DrawingMLCTPoint3D anchor;
	public DrawingMLCTVector3D norm;
	public DrawingMLCTVector3D up;
}
