package com.tf.thinkdroid.calcchart.view.data;

/**
 * The rows a viewport shows: the first row and how many pixels of it lie above the view's top
 * edge. ViewportState.countRows fills it in.
 */
public final class RowBounds {

	/** The first row shown. */
	public int index;

	/** The pixels of the first row hidden above the top edge. */
	public int offset;
}
