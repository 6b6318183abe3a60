/*
 * A plain holder with public fields and no accessors; its Boolean and object-typed fields keep
 * null for attributes the file omits, so readers can fall back to defaults.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;

/**
 * bodyPr: how a shape's text is laid out: rotation, direction, wrapping, insets (EMU), anchor
 * and autofit (null where the file gives nothing).
 */
public class DrawingMLCTTextBodyProperties {
	public DrawingMLSTAngle rot;
	public DrawingMLSTTextVerticalType vert;
	public String wrap;
	/**
	 * Each edge's inset is held on its own, left, top, right and bottom, and any of them may be
	 * null independently.
	 */
	public DrawingMLSTCoordinate32 lIns;
	public DrawingMLSTCoordinate32 tIns;
	public DrawingMLSTCoordinate32 rIns;
	public DrawingMLSTCoordinate32 bIns;
	public Boolean rtlCol;
	public String anchor;
	public Boolean anchorCtr;
	public Boolean upright;
	public DrawingMLEGTextAutofit _EG_TextAutofit;
}
