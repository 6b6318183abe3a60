package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The insert tab's listener: the shape item opens the shape gallery, the chart item the chart
 * types (brought up to what the selection allows).
 */
final class InsertMenuListener implements ItemSelectedListener {

	final CalcSpopupMenuBuilder builder;

	InsertMenuListener(CalcSpopupMenuBuilder builder) {
		this.builder = builder;
	}

	public void onItemSelected(int groupId, int itemId) {
		int[] ids = builder.itemIds;
		if (itemId == ids[143]) {
			builder.showDepth(ids[144], 1);
		} else if (itemId == ids[137] || itemId == R.id.act_insert_chart) {
			builder.showDepth(ids[138], 1);
		}
	}
}
