/*
 * A gradient held in plain public fields, with copy producing an independent duplicate.
 */
package com.tf.spreadsheet.doc.format;

/**
 * A gradient fill of a cell (xlsx): linear at an angle, or from a centre (path), through color
 * stops (position 0 to 1, color as ARGB).
 */
public class GradientFill implements Cloneable {

	public boolean path;
	public double degree;
	public double left;
	public double right;
	public double top;
	public double bottom;
	public double[] stopPositions = new double[0];
	public int[] stopColors = new int[0];

	public GradientFill copy() {
		GradientFill g = new GradientFill();
		g.path = path;
		g.degree = degree;
		g.left = left;
		g.right = right;
		g.top = top;
		g.bottom = bottom;
		// Arrays are cloned, so changing the copy's stops leaves the original's as they are; stops
		// start as empty arrays, not null.
		g.stopPositions = stopPositions.clone();
		g.stopColors = stopColors.clone();
		return g;
	}
}
