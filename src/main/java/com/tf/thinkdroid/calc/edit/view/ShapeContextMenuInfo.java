/*
 * Holds the data a shape context menu needs: a type code, the menu, a click listener, a list of
 * item ids and a string-keyed map of extras. The constructor is protected, so only subclasses or
 * classes in this package create instances. It starts with an empty id list and an empty extras
 * map, and getItemIds unboxes the stored ids into a new int array.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.view.ContextMenu;
import android.view.MenuItem;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extra data class for shape context menus.
 */
public class ShapeContextMenuInfo implements ContextMenu.ContextMenuInfo {

	protected int menuType;
	protected ArrayList itemIds;
	protected ContextMenu menu;
	protected AbstractMap extras;

	/** the click listener for contenxt menu item */
	protected MenuItem.OnMenuItemClickListener clickListener;

	/** Constructs a new ShapeContextMenuInfo with the specified type. */
	protected ShapeContextMenuInfo(int type, ContextMenu menu, MenuItem.OnMenuItemClickListener listener) {
		menuType = type;
		this.menu = menu;
		clickListener = listener;

		itemIds = new ArrayList();
		extras = new HashMap(8);

	}

	public final int getMenuType() {
		return menuType;
	}

	public final int[] getItemIds() {
		int numIds = itemIds.size();
		int[] ids = new int[numIds];

		for (int i = 0; i < numIds; i++) {
			// Each stored element must be an Integer; any other type makes this cast throw
			// ClassCastException.
			ids[i] = ((Integer) itemIds.get(i)).intValue();
		}
		return ids;
	}

	public final ContextMenu getMenu() {
		return menu;
	}

	public final Object getExtra(String key) {
		return extras.get(key);
	}

}
