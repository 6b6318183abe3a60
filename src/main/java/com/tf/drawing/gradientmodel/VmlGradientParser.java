/*
 * Two stateless conversions of a gradient's geometry into VML's terms.
 */
package com.tf.drawing.gradientmodel;

import com.tf.drawing.RatioBounds;

/**
 * Converts a gradient's geometry to VML's: a linear direction to VML's fill angle and focus, and
 * the insets of a path gradient's start rectangle to VML's focus rectangle.
 */
public final class VmlGradientParser {

	private VmlGradientParser() {
	}

	/**
	 * VML's fill angle and focus for a gradient running at the angle (degrees clockwise, 0 left to
	 * right): VML's angle 0 runs top to bottom, so it is the angle less 90, kept in -180..180; the
	 * focus is 0, the first stop at the start.
	 */
	public static int[] toAngleAndFocus(int angle) {
		// Adding 360 before the second modulo turns Java's negative remainder into 0 to 359. Angle
		// 0 gives 270 and then -90; 45 gives -45; 270 gives 180, which stays as it is.
		int vmlAngle = ((angle - 90) % 360 + 360) % 360;
		if (vmlAngle > 180) {
			vmlAngle -= 360;
		}
		return new int[] { vmlAngle, 0 };
	}

	/** The focus rectangle (left, top, right, bottom as fractions) the insets leave. */
	public static RatioBounds toFocusBounds(RatioBounds fillToRect) {
		if (fillToRect == null) {
			// With no insets, the focus collapses to the centre point.
			return new RatioBounds(0.5, 0.5, 0.5, 0.5);
		}
		// Example: insets of 0.2 all round give (0.2, 0.2, 0.8, 0.8).
		return new RatioBounds(fillToRect.left, fillToRect.top, 1.0 - fillToRect.right,
				1.0 - fillToRect.bottom);
	}
}
