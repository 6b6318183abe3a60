package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * The time depth: its type spinner (the position of the time format).
 */
final class TimeFormatListener extends FormatDepthListener {

	final SpinnerItem2 typeItem;

	TimeFormatListener(CalcSpopupMenuBuilder builder, SpinnerItem2 typeItem) {
		super(builder, R.id.calc_act_num_time, 55);
		this.typeItem = typeItem;
	}

	@Override
	void putSelection(ActionParams selected) {
		selected.put("index", typeItem.getSelected());
	}
}
