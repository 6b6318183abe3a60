/*
 * Both fields are plain strings: val names the system color and lastClr holds its hex text.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * sysClr: a system color (windowText, window ...), with the RRGGBB it last had.
 */
public class DrawingMLCTSystemColor extends DrawingMLCTColorBase {
	public String val;
	public String lastClr;
}
