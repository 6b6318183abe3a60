/*
 * The four edges of the text rectangle, each of adjustable coordinate type and null until it is
 * assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * rect: the text rectangle of a custom geometry, each edge a coordinate or a guide's name.
 */
public class DrawingMLCTGeomRect {
	public DrawingMLSTAdjCoordinate l;
	public DrawingMLSTAdjCoordinate t;
	public DrawingMLSTAdjCoordinate r;
	public DrawingMLSTAdjCoordinate b;
}
