/*
 * Stores four percentage insets, one per edge; the getters return them unchanged and do no
 * defaulting, so a caller must treat null as 0 itself. For example, l = 25% and r = 25% leaves the
 * middle half of the width.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * A rectangle given by insets from each edge as percentages of the box (fillRect, srcRect,
 * fillToRect); negative insets reach outside the box. Null insets are 0.
 */
public class DrawingMLCTRelativeRect {
	public DrawingMLSTPercentage l;
	public DrawingMLSTPercentage t;
	public DrawingMLSTPercentage r;
	public DrawingMLSTPercentage b;

	public DrawingMLSTPercentage getLeft() {
		return l;
	}

	public DrawingMLSTPercentage getTop() {
		return t;
	}

	public DrawingMLSTPercentage getRightInset() {
		return r;
	}

	public DrawingMLSTPercentage getBottomInset() {
		return b;
	}
}
