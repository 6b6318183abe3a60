/*
 * The date format depth listener. On done it looks up the type spinner in the depth at press time
 * and puts its position under the key index for the date action.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * The date depth: its type spinner (the position of the date format).
 */
final class DateFormatListener extends FormatDepthListener {

	DateFormatListener(CalcSpopupMenuBuilder builder) {
		super(builder, R.id.calc_act_num_date, 51);
	}

	@Override
	void putSelection(ActionParams selected) {
		int[] ids = builder.itemIds;
		selected.put("index", ((SpinnerItem2) builder.popupManager.getDepthContent(ids[51]).findById(ids[53])).getSelected());
	}
}
