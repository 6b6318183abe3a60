package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * A rectangle given by insets from each edge, in 1000ths of a percent of the box (fillRect,
 * srcRect, fillToRect); negative insets reach outside the box.
 */
public class DrawingMLCTRelativeRect {
	public int l;
	public int t;
	public int r;
	public int b;
}
