/*
 * Builds a four-column grid whose cells pair each drawable with the action id at the same index.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;

/**
 * A grid of pictures, four a row, each standing for its own action (the picture at i for ids[i]);
 * picking one performs the grid's action with the picked picture's action.
 */
public class ImageGridItem extends AutoShapeItem {

	public ImageGridItem(Context context, int[] drawables, int actionId, int[] ids) {
		super(context, cells(drawables, ids), 4, actionId);
	}

	/**
	 * Pairs drawables[i] with ids[i]. ids must be at least as long as drawables or the loop throws
	 * ArrayIndexOutOfBoundsException; extra ids are ignored.
	 */
	private static ArrayList cells(int[] drawables, int[] ids) {
		ArrayList list = new ArrayList(drawables.length);
		for (int i = 0; i < drawables.length; i++) {
			list.add(new GridItem(drawables[i], ids[i]));
		}
		return list;
	}
}
