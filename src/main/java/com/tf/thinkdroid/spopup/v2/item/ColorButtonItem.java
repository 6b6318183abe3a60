package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row naming a colour setting, with a swatch of the colour chosen and the arrow that opens the
 * colour chooser. An Integer selected value is the colour shown.
 */
public class ColorButtonItem extends SpopupItem2 {

	private int mColor = Color.BLACK;

	private View mSwatch;

	public ColorButtonItem(Context context, int actionId, String description) {
		super(context, description, true, actionId, description);
	}

	@Override
	public void layout() {
		super.layout();
		int size = (int) (mContext.getResources().getDisplayMetrics().density * 20f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.gravity = Gravity.CENTER_VERTICAL;
		mSwatch = new View(mContext);
		mSwatch.setBackgroundColor(mColor);
		// the swatch stands before the arrow
		contentLayout.addView(mSwatch, Math.max(contentLayout.getChildCount() - 1, 0), params);
	}

	@Override
	public void setSelected(Object value) {
		if (value instanceof Integer) {
			mColor = ((Integer) value).intValue();
			if (mSwatch != null) {
				mSwatch.setBackgroundColor(mColor);
			}
		}
		super.setSelected(value);
	}
}
