/*
 * Holds the selected tab key that a color chooser's tabs and its button bar share. select records
 * the key even before the bar exists, and marks the buttons once buttonsView has been set.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.view.View;
import android.view.ViewGroup;

/**
 * Which tab of a color chooser's tab view is selected; selecting one marks its button.
 */
public final class SelectionListener {

	/** The key (index) of the selected tab. */
	public int selectedKey;

	/** The bar of tab buttons, once the tab view has made it. */
	public TabView.TabButtonsView buttonsView = null;

	public SelectionListener(int selectedKey) {
		this.selectedKey = selectedKey;
	}

	/**
	 * Selects the tab with the key and marks its button, unmarking the others.
	 */
	public void select(int key) {
		selectedKey = key;
		if (buttonsView == null) {
			return;
		}
		for (int i = 0; i < buttonsView.getChildCount(); i++) {
			View child = buttonsView.getChildAt(i);
			// A button may sit one level down inside a wrapper group, in which case only the
			// wrapper's first child is checked. For example, key 1 selects the button whose index
			// is 1 and clears every other button.
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
				child = ((ViewGroup) child).getChildAt(0);
			}
			if (child instanceof TabView.TabButton) {
				TabView.TabButton button = (TabView.TabButton) child;
				button.setSelected(button.index == key);
			}
		}
	}
}
