/*
 * Reports the done button to the caption's ItemSelectedListeners as a selection of its action id
 * with group -1; other listener types are skipped.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

import java.util.ArrayList;

/**
 * The caption's done button: tells the item's selection listeners that the caption's action was
 * chosen.
 */
final class CaptionItemClickListener implements View.OnClickListener {

	final CaptionItem item;

	CaptionItemClickListener(CaptionItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// With no listeners there is nothing to tell.
		if (item.mListeners == null) {
			return;
		}
		for (ItemListener listener : (ArrayList<ItemListener>) item.mListeners) {
			if (listener instanceof ItemSelectedListener) {
				((ItemSelectedListener) listener).onItemSelected(-1, item.getActionId());
			}
		}
	}
}
