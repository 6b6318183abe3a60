/*
 * Holds one gradient stop as public, mutable fields, with value equality on both position and
 * color.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * A stop of a gradient: its color at a position from 0 (start) to 1 (end).
 */
public class GradientColorElement implements Serializable {
	public MSOColor color;
	public double pos;

	public GradientColorElement(MSOColor color, double pos) {
		this.color = color;
		this.pos = pos;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GradientColorElement)) {
			return false;
		}
		GradientColorElement e = (GradientColorElement) obj;
		// Positions are compared with ==, so 0.0 and -0.0 are equal and a NaN position never
		// equals anything, including itself.
		return e.pos == pos && (color == null ? e.color == null : color.equals(e.color));
	}

	@Override
	public int hashCode() {
		// The position is scaled by 100000 and truncated, so 0.5 contributes 50000. Equal elements
		// share their position and color, so they always hash alike.
		return (color == null ? 0 : color.hashCode()) * 31 + (int) (pos * 100000);
	}

	@Override
	public String toString() {
		return pos + ":" + color;
	}
}
