/*
 * Holds a pattern fill as read from the file: a foreground color, a background color and the
 * preset pattern name, each returned unchanged by its getter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element PatternFillProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPatternFillProperties extends DrawingMLObject {
	public DrawingMLCTColor fgClr;
	public DrawingMLCTColor bgClr;
	public String prst;

	public DrawingMLCTColor getFgClr() {
		return fgClr;
	}

	public DrawingMLCTColor getBgClr() {
		return bgClr;
	}

	public String getPrst() {
		return prst;
	}

}
