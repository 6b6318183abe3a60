/*
 * An arc command: its width and height radii as coordinates, and its start and swing angles as
 * adjustable angles; each may name a guide instead of giving a number.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * The DrawingML element Path2DArcTo: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPath2DArcTo extends DrawingMLObject {
	public DrawingMLSTAdjCoordinate widthRadius;
	public DrawingMLSTAdjCoordinate heightRadius;
	public DrawingMLSTAdjAngle startAngle;
	/**
	 * The swing is measured from the start angle, so the two together fix where the arc ends.
	 */
	public DrawingMLSTAdjAngle swingAngle;

	public DrawingMLSTAdjCoordinate getWidthRadius() {
		return widthRadius;
	}

	public DrawingMLSTAdjCoordinate getHeightRadius() {
		return heightRadius;
	}

	public DrawingMLSTAdjAngle getStartAngle() {
		return startAngle;
	}

	public DrawingMLSTAdjAngle getSwingAngle() {
		return swingAngle;
	}

}
