/*
 * Shows the long-pressed view's content description as a tooltip, using the row's context.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;

/**
 * A long press on the row's color swatch shows what the swatch is for.
 */
final class ColorSwatchLongClickListener implements View.OnLongClickListener {

	final ColorSwatchView swatch;

	final SwatchRowItem row;

	ColorSwatchLongClickListener(ColorSwatchView swatch, SwatchRowItem row) {
		this.swatch = swatch;
		this.row = row;
	}

	@Override
	public boolean onLongClick(View view) {
		CharSequence description = view.getContentDescription();
		if (description == null) {
			// False leaves the press unconsumed when there is nothing to show.
			return false;
		}
		DisplayUtils.showToolTip(row.mContext, view, description);
		// True consumes the press, so no click follows it.
		return true;
	}
}
