/*
 * Gathers the number depth's choices into the action's parameters: the selected positions of the
 * decimal places and negative number spinners, and whether the 1000 separator box is checked.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.CheckBoxItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * The number depth: its decimal places, 1000 separator and negative number format.
 */
final class NumberFormatListener extends FormatDepthListener {

	NumberFormatListener(CalcSpopupMenuBuilder builder) {
		super(builder, R.id.calc_act_num_number, 34);
	}

	@Override
	void putSelection(ActionParams selected) {
		int[] ids = builder.itemIds;
		// The items are looked up by their ids in slots 36 to 38 within the depth of slot 34, the
		// same slot the constructor passes up.
		DepthContent depth = builder.popupManager.getDepthContent(ids[34]);
		selected.put("decimalPlace", ((SpinnerItem2) depth.findById(ids[36])).getSelected());
		selected.put("1000Separator", Boolean.valueOf(((CheckBoxItem) depth.findById(ids[37])).isSelected()));
		selected.put("negativeNumberIndex", ((SpinnerItem2) depth.findById(ids[38])).getSelected());
	}
}
