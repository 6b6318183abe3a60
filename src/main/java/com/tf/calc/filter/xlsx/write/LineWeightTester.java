/*
 * Maps a weight index to a fixed EMU width by table lookup and falls back to the caller's width.
 */
package com.tf.calc.filter.xlsx.write;

/**
 * Gives a chart line's width in EMUs from its weight index (-1 hairline, 0 narrow, 1 medium,
 * 2 wide); any other index keeps the width given.
 */
public class LineWeightTester {

	/** The widths of the weights -1 to 2: 0.25, 0.75, 1.5 and 2.25 points. */
	private static final int[] WEIGHTS = { 3175, 9525, 19050, 28575 };

	public int getLineWeight(int index, int value) {
		if (index < -1 || index > 2) {
			return value;
		}
		// Shifted by one so that -1 reads slot 0; index 1 reads WEIGHTS[2], which is 19050.
		return WEIGHTS[index + 1];
	}
}
