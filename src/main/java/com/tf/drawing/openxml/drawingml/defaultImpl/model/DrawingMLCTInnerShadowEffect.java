/*
 * An inner shadow: its color, blur radius and distance as positive coordinates, and its direction
 * as a positive fixed angle; each is null when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * The DrawingML element InnerShadowEffect: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTInnerShadowEffect {
	public DrawingMLEGColorChoice colorChoice;
	public DrawingMLSTPositiveCoordinate blurRad;
	public DrawingMLSTPositiveCoordinate dist;
	public DrawingMLSTPositiveFixedAngle dir;

	public DrawingMLEGColorChoice getColorChoice() {
		return colorChoice;
	}

	/**
	 * The blur radius is separate from the distance, so a shadow can be blurred without being
	 * offset.
	 */
	public DrawingMLSTPositiveCoordinate getBlurRad() {
		return blurRad;
	}

	public DrawingMLSTPositiveCoordinate getDist() {
		return dist;
	}

	public DrawingMLSTPositiveFixedAngle getDir() {
		return dir;
	}

}
