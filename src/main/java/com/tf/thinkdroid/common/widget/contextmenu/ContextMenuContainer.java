/*
 * Keeps the context menus of one screen in a sparse array by menu id, creating a menu the first
 * time an item is added under its id. show closes every menu before opening one and records the
 * arrow position and point it used; isHit compares against these to tell whether that same menu is
 * still up for the same place.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * The context menus of a screen, one per menu id, filled with addItem and shown one at a time.
 */
public class ContextMenuContainer {

	protected final Context context;
	/** what the screen says of its menus (its UI type) */
	protected final int type;
	protected final SparseArray<TFContextMenu> menus = new SparseArray<TFContextMenu>();
	private TFContextMenu currentMenu;
	/** where the menu shown last was shown from: its arrow position and point */
	private int shownPosition = -1;
	private int shownX;
	private int shownY;

	public ContextMenuContainer(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Adds an item running actionId to the menu menuId.
	 */
	public void addItem(int menuId, int actionId, String label, int icon) {
		TFContextMenu menu = menus.get(menuId);
		if (menu == null) {
			menu = new TFContextMenu(context, menuId);
			menus.put(menuId, menu);
		}
		menu.addItem(actionId, label, icon);
	}

	public TFContextMenu getMenu(int menuId) {
		return menus.get(menuId);
	}

	/**
	 * Shows the menu menuId at x, y of the screen (the arrow position says where it points from).
	 *
	 * @return false when the menu has no items
	 */
	public boolean show(int menuId, View anchor, int arrowPosition, int x, int y) {
		TFContextMenu menu = menus.get(menuId);
		// An id that never had an item added has no menu, so both cases return false without
		// closing the menu already shown.
		if (menu == null || menu.getItemCount() == 0) {
			return false;
		}
		// All menus are closed first, so at most one is on screen.
		dismiss();
		menu.show(anchor, x, y);
		currentMenu = menu;
		shownPosition = arrowPosition;
		shownX = x;
		shownY = y;
		return true;
	}

	/**
	 * Whether the menu shown now was shown from that arrow position at that point (the menu is
	 * up for it already).
	 */
	public boolean isHit(int arrowPosition, int x, int y) {
		// currentMenu is not cleared on dismiss, so the isShowing check is what keeps a closed
		// menu from counting as a hit.
		return currentMenu != null && currentMenu.isShowing() && shownPosition == arrowPosition
				&& shownX == x && shownY == y;
	}

	public void setCurrentMenu(int menuId) {
		// Only the reference changes: nothing is shown or closed, and an unknown id makes it null.
		currentMenu = menus.get(menuId);
	}

	public TFContextMenu getCurrentMenu() {
		return currentMenu;
	}

	/**
	 * Closes whichever menu is shown.
	 */
	public void dismiss() {
		// Walks every menu rather than only currentMenu, so this still works after setCurrentMenu
		// has pointed currentMenu elsewhere.
		for (int i = 0; i < menus.size(); i++) {
			menus.valueAt(i).dismiss();
		}
	}
}
