/*
 * Feeds a GridView with one cell per entry of the AutoShapeItem's mGridArray, which the
 * constructor installs on that item so the adapter and the item share one list. Each entry's
 * resource id decides the cell type. A resource whose string value starts with "res/" becomes an
 * ImageView from the item's factory, and any other becomes a new TextView. The entry at
 * mSeletedItemNumber is marked selected and gets its own background.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;

final class GridItemAdapter extends BaseAdapter {
	// Adapters
	public GridItemAdapter(AutoShapeItem _panel, ArrayList _gridArray) {
		panel = _panel;
		panel.mGridArray = _gridArray;
	}

	@Override
	public final int getCount() {
		return panel.mGridArray.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the entry's resource id, not the GridItem itself.
		return ((GridItem) panel.mGridArray.get(position)).resId;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final int id = ((GridItem) panel.mGridArray.get(position)).resId;
		String text = panel.mRes.getString(id);

		// from resouce package
		boolean isIcon = text.startsWith("res/");
		View view = null;
		if (isIcon) {
			// Icon
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) panel.makeNewImageView();
				// On a new view, the selection backgrounds are set only when mNeedRecentSelected
				// is true; otherwise none is set here.
				if (panel.mNeedRecentSelected) {
					if (position == panel.mSeletedItemNumber) {
						imageView.setSelected(true);
						imageView.setBackgroundResource(R.drawable.sp_griditem_normal_bg);
					} else {
						imageView.setBackgroundResource(R.drawable.sp_griditem_pressed_selected_bg);
					}
				}
			} else {
				// A recycled TextView cannot show an icon, so a new ImageView is made instead. A
				// recycled ImageView has its selection and background reset for the new position.
				if (convertView instanceof TextView) {
					imageView = (ImageView) panel.makeNewImageView();
				} else {
					imageView = (ImageView) convertView;
				}
				if (position == panel.mSeletedItemNumber) {
					imageView.setSelected(true);
					imageView.setBackgroundResource(R.drawable.sp_griditem_normal_bg);
				} else {
					imageView.setSelected(false);
					imageView.setBackgroundResource(R.drawable.sp_griditem_pressed_selected_bg);
				}
			}
			imageView.setImageResource(id);
			view = imageView;
		} else {
			// Text
			TextView textView = new TextView(panel.mContext);
			textView.setLayoutParams(new AbsListView.LayoutParams(panel.getItemWidth(), panel.getItemHeight()));
			textView.setGravity(Gravity.CENTER);
			textView.setText(text);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			if (position == panel.mSeletedItemNumber) {
				textView.setSelected(true);
				textView.setBackgroundResource(R.drawable.sp_griditem_normal_bg);
			} else {
				textView.setBackgroundResource(R.drawable.sp_griditem_pressed_selected_bg);
			}

			view = textView;
		}

		view.setMinimumHeight(panel.getItemHeight());

		return view;
	}

	/* package */final AutoShapeItem panel;

}
