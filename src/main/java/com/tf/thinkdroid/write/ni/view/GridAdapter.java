/*
 * An adapter over a raw list whose entries must be GridItem, since getItemId and getView cast
 * them. Each cell's image is the item's resource, and its view id is the item's action id. The
 * grid's click listener hands that view to executeAction.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.popup.PopupResources;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;

/**
 * The cells of a ShapeGridView: one ShapeItem a shape (GridItem), showing its icon, with the shape
 * type as the view's id.
 */
class GridAdapter extends BaseAdapter {

	final ShapeGridView gridView;
	final Context mContext;
	private final ArrayList items;

	GridAdapter(ShapeGridView gridView, Context context, ArrayList items) {
		this.gridView = gridView;
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The action id also serves as the row id.
		return ((GridItem) items.get(position)).actionId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem gridItem = (GridItem) items.get(position);
		// A square cell whose side is the item_auto_shape_size dimension in pixels, truncated to
		// an int.
		int size = (int) PopupResources.resources.getDimension(R.dimen.item_auto_shape_size);
		// A new ShapeItem is built on every call; convertView is not reused.
		ShapeItem item = new ShapeItem(this, mContext);
		item.setLayoutParams(new AbsListView.LayoutParams(size, size));
		item.setScaleType(ImageView.ScaleType.FIT_CENTER);
		item.setImageResource(gridItem.resId);
		// The click listener passes on this view itself, so its id carries the item's action id.
		item.setId(gridItem.actionId);
		return item;
	}
}
