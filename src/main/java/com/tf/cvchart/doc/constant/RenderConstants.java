/*
 * Tables of the six faces of a 3-D box, one for upright boxes and one for boxes lying on their
 * side. Each row gives four corner indices followed by a shade value, and the rows are listed in
 * the order the faces are drawn.
 */
package com.tf.cvchart.doc.constant;

/**
 * The faces of a 3-D box as they are drawn, back ones first: each its four corners (0-3 the
 * base, 4-7 the value end, in the order Polygon3D's boxes take them) and its shade (the colour
 * scale factor in percent: 100 full colour, lower darker). An upright box shows its value end on
 * top; a box lying sideways (bars) shows it on the right, and is shaded so.
 */
public final class RenderConstants {

	private RenderConstants() {
	}

	/**
	 * Later rows paint over earlier ones, so reordering the rows changes which faces stay visible.
	 * The fifth entry is the shade, and here it runs from -50 to 100.
	 */
	public static final int[][] BOX_PALETTE = {
		{ 0, 1, 2, 3, -50 },	// base
		{ 2, 3, 7, 6, -50 },	// back
		{ 3, 0, 4, 7, 0 },		// left
		{ 1, 2, 6, 5, 0 },		// right
		{ 0, 1, 5, 4, 50 },		// front
		{ 4, 5, 6, 7, 100 },	// value end (top)
	};

	/**
	 * Uses the same six corner lists as BOX_PALETTE; only the order and the shades differ. The
	 * front comes before the sides, both sides take 100, and the value end takes 0.
	 */
	public static final int[][] BOX_PALETTE_FLIPPED = {
		{ 0, 1, 2, 3, -50 },	// base (left)
		{ 2, 3, 7, 6, -50 },	// back
		{ 0, 1, 5, 4, 50 },		// front
		{ 3, 0, 4, 7, 100 },	// lower side
		{ 1, 2, 6, 5, 100 },	// upper side (top)
		{ 4, 5, 6, 7, 0 },		// value end (right)
	};
}
