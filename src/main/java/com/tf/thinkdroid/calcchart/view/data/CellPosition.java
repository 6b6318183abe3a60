package com.tf.thinkdroid.calcchart.view.data;

/**
 * The columns a viewport shows: the first column and how many pixels of it lie beyond the
 * view's leading edge. ViewportState.countColumns fills it in.
 */
public final class CellPosition {

	/** The first column shown. */
	public int index;

	/** The pixels of the first column hidden beyond the leading edge. */
	public int offset;
}
