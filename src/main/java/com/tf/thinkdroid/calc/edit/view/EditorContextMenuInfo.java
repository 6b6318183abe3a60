/*
 * Lets a pane build up a context menu request. addItem appends item ids, in order, to the list the
 * parent ShapeContextMenuInfo holds, and putExtra stores values by key in its map. The constructor
 * only passes the type, the menu and the click listener up to the parent.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.view.ContextMenu;
import android.view.MenuItem;

/**
 * The context menu request a pane of the editor sends (menu type 1001 for cells, 1002 for
 * shapes): the items to show and extras such as the selected shapes, read by the activity as a
 * ShapeContextMenuInfo.
 */
public class EditorContextMenuInfo extends ShapeContextMenuInfo {

	public EditorContextMenuInfo(int type, ContextMenu menu, MenuItem.OnMenuItemClickListener listener) {
		super(type, menu, listener);
	}

	/** Adds the item to the menu's items, in order. */
	public final void addItem(int itemId) {
		itemIds.add(Integer.valueOf(itemId));
	}

	public final void putExtra(String key, Object value) {
		extras.put(key, value);
	}
}
