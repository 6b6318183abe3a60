/*
 * Holds the bi-level threshold as a positive fixed percentage; getThreshold hands back the thresh
 * field unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * biLevel: the picture is drawn black and white, black below the luminance threshold.
 */
public class DrawingMLCTBiLevelEffect {
	public DrawingMLSTPositiveFixedPercentage thresh;

	public DrawingMLSTPositiveFixedPercentage getThreshold() {
		return thresh;
	}
}
