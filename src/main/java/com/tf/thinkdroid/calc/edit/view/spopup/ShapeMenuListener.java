package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The shape tabs' listener: each picker item opens the depth made right after it (fill and line
 * colour, line width (its depth in slot 152), dash, end, shape and image style); choosing the image
 * style sub tab (slot 145) opens the image style depth at once.
 */
final class ShapeMenuListener implements ItemSelectedListener {

	final CalcSpopupMenuBuilder builder;

	ShapeMenuListener(CalcSpopupMenuBuilder builder) {
		this.builder = builder;
	}

	public void onItemSelected(int groupId, int itemId) {
		int[] ids = builder.itemIds;
		if (itemId == ids[147] || itemId == R.id.calc_act_format_shape_fill_color) {
			builder.showDepth(ids[149], 1);
		} else if (itemId == ids[153] || itemId == R.id.calc_act_format_shape_line_color) {
			builder.showDepth(ids[155], 1);
		} else if (itemId == R.id.calc_act_format_shape_line_width) {
			builder.showDepth(ids[152], 1);
		} else if (itemId == ids[157] || itemId == R.id.calc_act_format_shape_line_style) {
			builder.showDepth(ids[158], 1);
		} else if (itemId == ids[160] || itemId == R.id.calc_act_format_shape_line_end) {
			builder.showDepth(ids[161], 1);
		} else if (itemId == ids[163]) {
			builder.showDepth(ids[164], 1);
		} else if (itemId == ids[166] || itemId == ids[145]) {
			builder.showDepth(ids[167], 1);
		}
	}
}
