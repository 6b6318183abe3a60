/*
 * Supplies square text cells for a grid from the string array held by a FontSizeItem, which also
 * supplies the context, resources and selected index read on every call. The count, the items and
 * the ids come straight from that array, with the position used as the id.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;

import java.text.NumberFormat;
import java.util.Locale;

final class GridItemAdapter2 extends BaseAdapter {

	/**
	 * Holds a reference, not a copy, so changes to the item's array or selected number show on the
	 * next getView pass.
	 */
	final FontSizeItem gridItem; 

	GridItemAdapter2(FontSizeItem gridItem) {
		this.gridItem = gridItem;
	}

	@Override
	public final int getCount() {
		return this.gridItem.items.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.gridItem.items[position];
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is ignored, so a cell's state
		// comes only from the lines below.
		TextView retView = new TextView(this.gridItem.mContext);

		retView.setGravity(Gravity.CENTER);

		int griditem_size = gridItem.mContext.getResources().getDimensionPixelSize(R.dimen.sp_grid_4items_item_size);

		retView.setLayoutParams(new AbsListView.LayoutParams(griditem_size, griditem_size));

		retView.setTextColor(this.gridItem.mRes.getColor(R.color.textsub_text_color));

		// Only the cell at the item's mSeletedItemNumber is flagged selected; a number outside the
		// array's range leaves every cell unselected.
		if(position == this.gridItem.mSeletedItemNumber){
			retView.setSelected(true);
			retView.setBackgroundResource(R.drawable.sp_griditem_normal_bg);
		}else{
			retView.setBackgroundResource(R.drawable.sp_griditem_pressed_selected_bg);
		}

        String text = this.gridItem.items[position];
        // Each item must parse as a float; when LayoutDirectionUtil.isRtl is false it is reformatted
        // for the default locale without grouping separators.
        if(!LayoutDirectionUtil.isRtl(this.gridItem.mContext) ) {

            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            nf.setGroupingUsed(false);
            text = nf.format(Float.parseFloat(text));

        }

		retView.setText(text);

		return retView;
	}
}
