/*
 * The adapter of a TableStyleGridView. It reads the grid's engine handle, cell size and image
 * cache. The grid owns that cache, keyed by position, so clearing it there forces fresh previews.
 * Item ids are positions, and each name is cast to String.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tf.thinkdroid.write.ni.ui.TableFormatStatus;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

/**
 * One preview cell per table style name; each preview is drawn by the engine once and kept by
 * position in the grid's image cache until the table's look changes.
 */
final class TableStyleGridViewAdapter extends BaseAdapter {

	final TableStyleGridView owner;

	private final AbstractWriteActivity activity;

	private final ArrayList names;

	/** The look flags of the table at the caret, which the previews show. */
	private final TableFormatStatus status = new TableFormatStatus();

	TableStyleGridViewAdapter(TableStyleGridView owner, AbstractWriteActivity activity, ArrayList names) {
		this.owner = owner;
		this.activity = activity;
		this.names = names;
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String name = (String) names.get(position);
		BitmapDrawable preview = (BitmapDrawable) owner.mImgs.get(position);
		// On a cache miss, the engine first reports the current table's look flags, then draws the
		// named style with them into a bitmap the size of a cell.
		if (preview == null) {
			Bitmap bitmap = Bitmap.createBitmap(owner.mItemWidth, owner.mItemHeight, Bitmap.Config.ARGB_8888);
			// The one status object is reused and overwritten on each miss.
			owner.mNi.getTableFormatStatus(activity.getDocId(), status);
			owner.mNi.drawTableStylePreview(name, status.mTblLook, bitmap);
			preview = new BitmapDrawable(activity.getResources(), bitmap);
			preview.setBounds(0, 0, owner.mItemWidth, owner.mItemHeight);
			owner.mImgs.put(position, preview);
		}
		// A new cell is made per call. The cached drawable is shared between cells, so its bounds
		// are set only once, when it is made.
		TableStyleGridView.TableStyleItem item = owner.new TableStyleItem(activity);
		item.setStyleName(name);
		item.setImageDrawable(preview);
		// The style name also serves as the accessibility description.
		item.setContentDescription(name);
		return item;
	}
}
