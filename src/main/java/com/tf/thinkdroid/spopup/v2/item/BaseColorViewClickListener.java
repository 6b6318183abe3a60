/*
 * Marks the tapped swatch's color on its row, then sends it in an intent extra named color to the
 * activity's changeColor, with the row's action id and -1.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

/**
 * A tap on a color of a swatch row: the row shows it as its color and hands it to the activity,
 * as the color choosers do.
 */
final class BaseColorViewClickListener implements View.OnClickListener {

	final BaseColorView view;

	BaseColorViewClickListener(BaseColorView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		SwatchRowItem row = view.owner;
		Integer color = view.color;
		row.setSelected(color);
		Intent intent = new Intent();
		// Unboxes the color, so the view's color must not be null.
		intent.putExtra("color", color.intValue());
		// Outside an ActionFrameWorkActivity, only the row changes.
		if (row.mContext instanceof ActionFrameWorkActivity) {
			((ActionFrameWorkActivity) row.mContext).changeColor(row.getActionId(), -1, intent);
		}
	}
}
