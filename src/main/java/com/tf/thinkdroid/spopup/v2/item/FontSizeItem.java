/*
 * Offers sizes as text cells in the AutoShapeItem grid, filled by GridItemAdapter2 instead of
 * pictures. A tap converts the tapped entry's text with ActionUtil.toActionValue and fires the
 * action. setSelected maps a number or numeric text back to the index of the equal entry so the
 * grid marks it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.common.util.ActionUtil;

/**
 * A grid of sizes to pick one from: font sizes in points, or line thicknesses. The picked size
 * goes to the item's action as its selected value.
 */
public final class FontSizeItem extends AutoShapeItem {

	/** The font sizes offered, in points */
	static final String[] FONT_SIZES = {
		"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"
	};

	/** The line thicknesses offered, in points */
	static final String[] LINE_THICKNESSES = {
		"0.25", "0.5", "0.75", "1", "1.5", "2.25", "3", "4.5", "6"
	};

	/** The sizes shown, as text */
	final String[] items;

	public FontSizeItem(Context context, boolean lineThickness, int columns, int actionId) {
		this(context, lineThickness ? LINE_THICKNESSES : FONT_SIZES, columns, actionId);
	}

	/**
	 * @param values the sizes to offer; null for the font sizes
	 */
	public FontSizeItem(Context context, String[] values, int columns, int actionId) {
		// No pictures are passed: the cells come from items, so mImgs stays null.
		super(context, null, columns, actionId);
		this.items = values == null ? FONT_SIZES : values;
	}

	@Override
	protected void setAdapter() {
		mGridView.setAdapter(new GridItemAdapter2(this));
	}

	@Override
	protected void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSeletedItemNumber = position;
				// Sends the entry's text as the value, not its position.
				ActionItem.onAction(mContext, mActionId, ActionUtil.toActionValue(items[position]));
				if (mGridView != null) {
					mGridView.invalidateViews();
				}
			}
		});
	}

	/** A number (or its text) selects the size equal to it; another value selects none. */
	@Override
	public void setSelected(Object value) {
		int index = -1;
		if (value instanceof Number || value instanceof String) {
			try {
				float size = value instanceof Number ? ((Number) value).floatValue()
						: Float.parseFloat((String) value);
				for (int i = 0; i < items.length; i++) {
					// Compared as floats: 12 finds "12" at index 4, 1.5 finds "1.5" at index 4 of
					// the thicknesses, and 13 finds nothing.
					if (Float.parseFloat(items[i]) == size) {
						index = i;
						break;
					}
				}
			} catch (NumberFormatException e) {
				// Text that is not a number selects nothing; an entry that is not a number ends
				// the search the same way.
				index = -1;
			}
		}
		super.setSelected(value);
		// Set after the base call, because AutoShapeItem.setSelected takes an Integer as the index
		// itself, so 12 would otherwise mark cell 12.
		mSeletedItemNumber = index;
		if (mGridView != null) {
			mGridView.invalidateViews();
		}
	}
}
