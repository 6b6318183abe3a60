/*
 * Converts line widths from points to view pixels by way of twips.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * Line widths, which the drawing gives in points, as pixels on a view drawn at a scale in pixels
 * per twip (the document unit, 20 to the point).
 */
public final class LineWidthUtil {

	private static final int TWIPS_PER_POINT = 20;

	private LineWidthUtil() {
	}

	/** Pixels of a line width in points on a view of the given pixels per twip. */
	public static float getScaledWidth(double points, float pixelsPerTwip) {
		// For example, 1.5 points at 0.05 pixels per twip gives 1.5 × 20 × 0.05 = 1.5 pixels.
		return (float) (points * TWIPS_PER_POINT * pixelsPerTwip);
	}
}
