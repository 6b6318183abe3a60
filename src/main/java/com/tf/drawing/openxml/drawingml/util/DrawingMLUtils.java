/*
 * Converts a DrawingML relative rectangle, whose edges are percentages, into RatioBounds
 * fractions.
 */
package com.tf.drawing.openxml.drawingml.util;

import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * Conversions between the DrawingML model and the shape model.
 */
public final class DrawingMLUtils {

	private DrawingMLUtils() {
	}

	/**
	 * The edges of a relative rectangle as fractions of the box: its left and top insets, and
	 * its right and bottom edges (1 less the insets); a missing inset is 0.
	 */
	public static RatioBounds toRelativeBounds(DrawingMLCTRelativeRect rect) {
		// A rectangle with a left of 10000 and a right inset of 20000, and no top or bottom, gives
		// 0.1, 0, 0.8 and 1.
		return new RatioBounds(fraction(rect.getLeft()), fraction(rect.getTop()), 1 - fraction(rect.getRightInset()),
				1 - fraction(rect.getBottomInset()));
	}

	private static double fraction(DrawingMLSTPercentage percentage) {
		// Percentages come through DrawingMLSTPercentage.getValue, so 100000 becomes 1.
		return percentage == null ? 0 : percentage.getValue();
	}
}
