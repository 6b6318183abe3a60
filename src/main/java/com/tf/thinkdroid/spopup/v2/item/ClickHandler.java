/*
 * Routes a tab's click to every TabActionListener of the item, with group -1 and the tab's id, and
 * shows the tab's name on a long press.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.TabActionListener;

import java.util.ArrayList;

/**
 * Click and long click on a tab: a click tells the tab action listeners that this tab was
 * chosen, a long click shows the tab's name.
 */
final class ClickHandler implements View.OnClickListener, View.OnLongClickListener {

	final TabActionItem item;

	private ClickHandler(TabActionItem item) {
		this.item = item;
	}

	/**
	 * The byte parameter is not used; it only forwards to the private constructor.
	 */
	ClickHandler(TabActionItem item, byte unused) {
		this(item);
	}

	@Override
	public void onClick(View view) {
		// Disabled tabs and tabs without listeners ignore clicks.
		if (!item.isEnabled() || item.mListeners == null) {
			return;
		}
		for (ItemListener listener : (ArrayList<ItemListener>) item.mListeners) {
			if (listener instanceof TabActionListener) {
				((TabActionListener) listener).onTabActionChanged(-1, item.mId);
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		item.showToast(view);
		// Always consumes the long press, so no click follows it.
		return true;
	}
}
