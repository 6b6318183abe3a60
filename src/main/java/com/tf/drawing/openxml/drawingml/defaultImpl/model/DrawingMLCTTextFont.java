/*
 * Public fields only; pitchFamily and charset are Byte objects, so null means not given.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * latin, ea, cs: a font by its typeface, with its pitch and family and its character set.
 */
public class DrawingMLCTTextFont {
	public String typeface;
	public Byte pitchFamily;
	public Byte charset;
}
