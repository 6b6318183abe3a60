/*
 * Four public fields with no accessors: z is a signed coordinate, extrusion height and contour
 * width are positive coordinates, and the material is a name string.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * sp3d: a shape's 3D look: its z position, extrusion height and contour width (EMU) and preset material.
 */
public class DrawingMLCTShape3D {
	public DrawingMLSTCoordinate z;
	public DrawingMLSTPositiveCoordinate extrusionH;
	public DrawingMLSTPositiveCoordinate contourW;
	public String prstMaterial;
}
