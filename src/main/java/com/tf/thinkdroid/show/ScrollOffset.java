/*
 * Mutable pair of horizontal and vertical scroll offsets, kept together with their activity.
 */
package com.tf.thinkdroid.show;

public final class ScrollOffset
{
	final ShowActivity activity;

	public int offsetX, offsetY;

	public ScrollOffset(ShowActivity activity, int offsetX, int offsetY) 
	{
		this.activity = activity;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
