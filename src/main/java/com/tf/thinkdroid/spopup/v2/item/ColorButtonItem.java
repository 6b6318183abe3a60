/*
 * Lays out a colored square and the label in a row, and reports a tap on the row to
 * ItemSelectedListeners as a selection with group -1 and this item's id. The color lives in a
 * field, so setSelected can take it before layout and the next layout paints it; after layout the
 * swatch is repainted at once.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * A button that shows a colour beside its label. Selecting a colour (an Integer) shows it; a tap
 * tells the item's listeners, which open the colour chooser.
 */
public final class ColorButtonItem extends ActionItem {

	private LinearLayout view;

	private View swatch;

	/**
	 * Shown until an Integer is selected.
	 */
	private int color = Color.BLACK;

	public ColorButtonItem(Context context, int actionId, String label) {
		super(context, label, actionId);
	}

	@Override
	public final View getView() {
		return view;
	}

	@Override
	public final void layout() {
		view = new LinearLayout(mContext);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		// Lets the whole row be described by its label.
		view.setContentDescription(mActionName);
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.sp_calccolor_colorview_width);
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.sp_calccolor_colorview_height);
		swatch = new View(mContext);
		swatch.setBackgroundColor(color);
		view.addView(swatch, new LinearLayout.LayoutParams(width, height));
		TextView label = new TextView(mContext);
		label.setText(mActionName);
		// The gap between swatch and text is a quarter of the swatch width, e.g. 10 px for a 40 px
		// swatch.
		label.setPadding(width / 4, 0, 0, 0);
		view.addView(label);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ItemSelectedListeners are told; other listener types are skipped.
				for (Object listener : mListeners) {
					if (listener instanceof ItemSelectedListener) {
						((ItemSelectedListener) listener).onItemSelected(-1, mId);
					}
				}
			}
		});
		super.layout();
	}

	@Override
	public final void setSelected(Object selected) {
		if (selected instanceof Integer) {
			color = ((Integer) selected).intValue();
			if (swatch != null) {
				swatch.setBackgroundColor(color);
			}
		}
		// Every value reaches the base class, whether it is an Integer or not.
		super.setSelected(selected);
	}
}
