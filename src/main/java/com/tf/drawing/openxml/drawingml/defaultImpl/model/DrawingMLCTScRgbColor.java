/*
 * A color-base subtype with three public percentage channels and no accessors; any of r, g and b
 * may be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * scrgbClr: red, green and blue in linear light, as percentages.
 */
public class DrawingMLCTScRgbColor extends DrawingMLCTColorBase {
	public DrawingMLSTPercentage r;
	public DrawingMLSTPercentage g;
	public DrawingMLSTPercentage b;
}
