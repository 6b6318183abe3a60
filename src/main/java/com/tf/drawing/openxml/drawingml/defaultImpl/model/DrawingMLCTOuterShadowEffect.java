/*
 * Holds every attribute of an outer shadow in its typed form. Each getter returns its field under
 * a longer name: sx and sy are the horizontal and vertical scales, kx and ky the skews, algn the
 * alignment. Nothing is converted here; the values stay as read.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * outerShdw: a shadow cast outside the shape, with its color, blur, distance, direction, scales,
 * skews, alignment and whether it turns with the shape (null where the file gives nothing).
 */
public class DrawingMLCTOuterShadowEffect {
	public DrawingMLEGColorChoice colorChoice;
	public DrawingMLSTPositiveCoordinate blurRad;
	public DrawingMLSTPositiveCoordinate dist;
	public DrawingMLSTPositiveFixedAngle dir;
	/**
	 * Scales are percentages, so they may be negative, unlike the positive-only distance and blur.
	 */
	public DrawingMLSTPercentage sx;
	public DrawingMLSTPercentage sy;
	/**
	 * Skews are fixed angles, which may be negative, while dir is a positive fixed angle.
	 */
	public DrawingMLSTFixedAngle kx;
	public DrawingMLSTFixedAngle ky;
	/**
	 * Kept as the raw token, not as a parsed alignment.
	 */
	public String algn;
	/**
	 * Boxed, so null means the attribute was absent.
	 */
	public Boolean rotWithShape;

	public DrawingMLEGColorChoice getColorChoice() {
		return colorChoice;
	}

	public DrawingMLSTPositiveCoordinate getBlurRadius() {
		return blurRad;
	}

	public DrawingMLSTPositiveCoordinate getDistance() {
		return dist;
	}

	public DrawingMLSTPositiveFixedAngle getDirection() {
		return dir;
	}

	public DrawingMLSTPercentage getHorizontalScale() {
		return sx;
	}

	public DrawingMLSTPercentage getVerticalScale() {
		return sy;
	}

	public DrawingMLSTFixedAngle getHorizontalSkew() {
		return kx;
	}

	public DrawingMLSTFixedAngle getVerticalSkew() {
		return ky;
	}

	public String getAlignment() {
		return algn;
	}

	public Boolean getRotateWithShape() {
		return rotWithShape;
	}
}
