/*
 * Owned by a TableStyleGridView; it reads the grid's engine, activity and selected-name fields
 * directly.
 */
package com.tf.thinkdroid.write.ni.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

/**
 * Gives the table at the caret the tapped style and highlights it in the grid.
 */
final class StyleItemClickListener implements OnItemClickListener {

	final TableStyleGridView owner;

	StyleItemClickListener(TableStyleGridView owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on any other kind of view are ignored.
		if (!(view instanceof TableStyleGridView.TableStyleItem)) {
			return;
		}
		String name = ((TableStyleGridView.TableStyleItem) view).getStyleName();
		owner.mNi.changeTableStyle(owner.mActivity.getDocId(), name);
		// The name is stored on the grid first, then the adapter is told to rebuild its cells.
		owner.mSelectedTableStyleName = name;
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
