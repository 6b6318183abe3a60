package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * outerShdw: a shadow cast outside the shape, with its color, direction, distance, skews,
 * scales and alignment (the attributes left out are null).
 */
public class DrawingMLCTOuterShadowEffect {
	public DrawingMLEGColorChoice colorChoice;
	public String algn;
	public DrawingMLSTPositiveFixedAngle dir;
	public DrawingMLSTPositiveCoordinate dist;
	public DrawingMLSTFixedAngle kx;
	public DrawingMLSTFixedAngle ky;
	public DrawingMLSTPercentage sx;
	public DrawingMLSTPercentage sy;

	public DrawingMLEGColorChoice getColorChoice() {
		return colorChoice;
	}

	public String getAlign() {
		return algn;
	}

	public DrawingMLSTPositiveFixedAngle getDir() {
		return dir;
	}

	public DrawingMLSTPositiveCoordinate getDist() {
		return dist;
	}

	public DrawingMLSTFixedAngle getSkewX() {
		return kx;
	}

	public DrawingMLSTFixedAngle getSkewY() {
		return ky;
	}

	public DrawingMLSTPercentage getScaleX() {
		return sx;
	}

	public DrawingMLSTPercentage getScaleY() {
		return sy;
	}
}
