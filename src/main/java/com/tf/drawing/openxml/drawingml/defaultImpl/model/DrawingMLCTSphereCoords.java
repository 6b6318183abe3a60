/*
 * Three public angle fields with no accessors, all of the positive fixed angle type, so each is
 * read directly.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * rot: a rotation given by latitude, longitude and revolution (60000ths of a degree).
 */
public class DrawingMLCTSphereCoords {
	public DrawingMLSTPositiveFixedAngle lat;
	public DrawingMLSTPositiveFixedAngle lon;
	public DrawingMLSTPositiveFixedAngle rev;
}
