/*
 * Shared base for the gallery adapters: it holds the context and the inflater and uses positions
 * as ids.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * The base of the gallery popup's folder and picture adapters. Each keeps its entries in its own
 * items list; the grids' listeners reach them by position there.
 */
abstract class BaseGalleryAdapter extends BaseAdapter {

	final Context context;

	LayoutInflater inflater;

	BaseGalleryAdapter(Context context) {
		this.context = context;
	}

	/** Adds an entry at the end. */
	public abstract void addItem(GalleryEntry entry);

	/** Entries are reached through the adapters' items lists, not through the grid. */
	@Override
	public Object getItem(int position) {
		// Null for every position; callers read the subclass's list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids change when entries move.
		return position;
	}
}
