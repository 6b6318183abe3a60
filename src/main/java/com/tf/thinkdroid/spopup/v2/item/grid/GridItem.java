/*
 * An immutable pair of a resource id and an action id for one grid cell.
 */
package com.tf.thinkdroid.spopup.v2.item.grid;

/**
 * A cell of a picture grid: its picture or text resource and the action it runs.
 */
public final class GridItem {

	public final int resId;

	public final int actionId;

	public GridItem(int resId, int actionId) {
		this.resId = resId;
		this.actionId = actionId;
	}
}
