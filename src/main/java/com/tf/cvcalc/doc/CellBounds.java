/*
 * Holds the top, left, bottom and right edges of a rectangle as shorts.
 */
package com.tf.cvcalc.doc;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

@SuppressWarnings
public final class CellBounds {
	public CellBounds() {
	}
	
	public short top;
	public short left;
	public short bottom;
	public short right;
}
