package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * scrgbClr: red, green and blue as fractions in linear light.
 */
public class DrawingMLCTScRgbColor extends DrawingMLCTColorBase {
	public float r;
	public float g;
	public float b;
}
