/*
 * Holds a preset shadow: its preset name, a color choice, and an offset given as a distance and a
 * direction angle.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * The DrawingML element PresetShadowEffect: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPresetShadowEffect {
	public DrawingMLEGColorChoice colorChoice;
	public String presetName;
	public DrawingMLSTPositiveCoordinate distance;
	public DrawingMLSTPositiveFixedAngle direction;

	/**
	 * Returns the stored colorChoice itself rather than building one, so every call gives the same
	 * object, or null when unset.
	 */
	public DrawingMLEGColorChoice createColorChoice() {
		return colorChoice;
	}

	public String getPresetName() {
		return presetName;
	}

	public DrawingMLSTPositiveCoordinate getDistance() {
		return distance;
	}

	public DrawingMLSTPositiveFixedAngle getDirection() {
		return direction;
	}

}
