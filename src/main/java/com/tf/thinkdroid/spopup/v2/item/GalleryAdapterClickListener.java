/*
 * Toggles the checked flag of the tapped cell's picture, keeps the adapter's checked count in
 * step, tells its listener and redraws.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

/**
 * Checks or unchecks the picture whose cell (its id is the position) was tapped in multiple
 * selection.
 */
final class GalleryAdapterClickListener implements View.OnClickListener {

	final GalleryAdapter adapter;

	GalleryAdapterClickListener(GalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		int position = view.getId();
		// Only positions 1 to size - 1 are toggled; any other position is ignored.
		if (position <= 0 || position >= adapter.items.size()) {
			return;
		}
		GalleryItemData data = (GalleryItemData) adapter.items.get(position);
		data.checked = !data.checked;
		// selectedIndex counts the checked pictures: +1 on check, -1 on uncheck.
		adapter.selectedIndex += data.checked ? 1 : -1;
		adapter.notifyListener();
		adapter.notifyDataSetChanged();
	}
}
