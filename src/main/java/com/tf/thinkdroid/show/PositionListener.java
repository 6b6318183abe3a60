/*
 * Callback told of a changed scroll position, given as a ScrollOffset.
 */
package com.tf.thinkdroid.show;

public interface PositionListener
{
	void onPositionChanged(ScrollOffset scrollOffset);
}
