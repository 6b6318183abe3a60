/*
 * A miter join whose limit is a positive percentage; getLimit returns lim, which is null when
 * absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * miter: lines meet in a mitered join, cut off at the limit (null where the file gives none).
 */
public class DrawingMLCTLineJoinMiterProperties extends DrawingMLObject {
	public DrawingMLSTPositivePercentage lim;

	public DrawingMLSTPositivePercentage getLimit() {
		return lim;
	}
}
