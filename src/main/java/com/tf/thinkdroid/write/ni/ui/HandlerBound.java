/*
 * A plain mutable holder that pairs a handle's kind code with its Bounds; both fields are public
 * and set by the constructor.
 */
package com.tf.thinkdroid.write.ni.ui;

import com.tf.ni.Bounds;

/**
 * One handle of a table's tracker: its kind (1 a row, 6 a column, 9 the whole table, others a
 * cell's) and where it stands in the view.
 */
public class HandlerBound {

	public int type;

	public Bounds boundRect;

	public HandlerBound(int type, Bounds boundRect) {
		this.type = type;
		this.boundRect = boundRect;
	}
}
