/*
 * Callback that receives the new x and y whenever a position changes.
 */
package com.tf.thinkdroid.show.widget;

public interface PositionListener{
	
	public void onPositionChanged(int x, int y);
	

}
