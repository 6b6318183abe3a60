/*
 * Holds a chart group's view settings: a mutable projection that the coordinate mapping reads, the
 * perspective flag, and two reversed-axis flags that are always set together.
 */
package com.tf.cvchart.view.ctrl.chart3d;

/**
 * How a chart group is viewed: its projection (turned about the upright axis by rotation,
 * tilted by elevation, both in radians; a view mode 10-17 for the 3-D views, 0 flat), seen in
 * perspective or not, and which of its axes run the other way (x, z).
 */
public class Chart3DDesign {

	/** The turn and tilt of a view. */
	public static final class Projection {
		public int viewMode;
		public double rotation;
		public double elevation;
	}

	public final Projection projection = new Projection();
	public boolean perspective;
	/**
	 * Index 0 holds x and index 1 holds z.
	 */
	private final boolean[] reversedAxes = new boolean[2];

	public boolean isPerspective() {
		return perspective;
	}

	public boolean isXReversed() {
		return reversedAxes[0];
	}

	public boolean isZReversed() {
		return reversedAxes[1];
	}

	/**
	 * Whether the x and the z axis run the other way, in that order.
	 */
	public boolean[] getReversedAxes() {
		// The live array comes back, not a copy, so writing into it changes what isXReversed and
		// isZReversed report.
		return reversedAxes;
	}

	public void setReversed(boolean x, boolean z) {
		reversedAxes[0] = x;
		reversedAxes[1] = z;
	}
}
