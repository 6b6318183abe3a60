/*
 * Listens to item picks on the insert-table page of the popup. The table tab creates it with the
 * caption row, the input item and the page that it pops.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.TableInputItem;

/**
 * Handles the insert table page: the caption's done button inserts a table of the rows and
 * columns entered and closes the page; back closes it.
 */
class TableContentListener implements ItemSelectedListener {

	final InsertObjectTab tab;
	/** The caption's row on the page. */
	final int captionId;
	final TableInputItem inputItem;
	final DepthContent tableContent;

	TableContentListener(InsertObjectTab tab, int captionId, TableInputItem inputItem, DepthContent tableContent) {
		this.tab = tab;
		this.captionId = captionId;
		this.inputItem = inputItem;
		this.tableContent = tableContent;
	}

	@Override
	public void onItemSelected(int id, int itemId) {
		// Pops with 7, the value TabPopupListener uses when showing this page.
		if (itemId == 8888159) {
			inputItem.onAction(null);
			tab.mSPopupManager.popDepthContent(tableContent.getId(), 7);
		} else if (itemId == R.id.common_action_back) {
			// Back pops the same page with the same value but inserts nothing.
			tab.mSPopupManager.popDepthContent(tableContent.getId(), 7);
		}
	}
}
