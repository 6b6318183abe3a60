/*
 * Routes a picker item of the cell tabs to the depth that belongs to it, and every depth opens at
 * position 1. Several depths answer both an id from the builder's table and a fixed resource id,
 * so either form of the item reaches them.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The cell tabs' listener: each picker item opens the depth made right after it (font name, size
 * and colour, indent, border style and colour, fill, the number format categories).
 */
final class CellMenuListener implements ItemSelectedListener {

	final CalcSpopupMenuBuilder builder;

	CellMenuListener(CalcSpopupMenuBuilder builder) {
		this.builder = builder;
	}

	public void onItemSelected(int groupId, int itemId) {
		// Ids are read from the builder's table on each pick, so the table has to be filled by
		// then. An id that matches no branch does nothing, and the first matching branch wins.
		int[] ids = builder.itemIds;
		if (itemId == ids[6]) {
			builder.showDepth(ids[7], 1);
		} else if (itemId == R.id.calc_act_font_size) {
			builder.showDepth(ids[10], 1);
		} else if (itemId == ids[11] || itemId == R.id.calc_act_font_color) {
			builder.showDepth(ids[12], 1);
		} else if (itemId == R.id.calc_act_align_indent) {
			builder.showDepth(ids[72], 1);
		} else if (itemId == ids[76]) {
			builder.showDepth(ids[77], 1);
		} else if (itemId == ids[78] || itemId == R.id.calc_act_border_color) {
			builder.showDepth(ids[79], 1);
		} else if (itemId == ids[74] || itemId == R.id.calc_act_pattern_bg) {
			builder.showDepth(ids[75], 1);
		} else if (itemId == ids[32] || itemId == R.id.calc_act_num_format_menu) {
			builder.showDepth(ids[33], 1);
		}
	}
}
