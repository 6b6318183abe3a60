/*
 * The currency format depth listener. Unlike the accounting one it keeps no spinners. Each time
 * done is pressed, it finds the depth by the id at slot 40 and its three spinners by their slot
 * ids, so it reads whatever the depth holds at that moment.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * The currency depth: its symbol, decimal places and negative number format.
 */
final class CurrencyFormatListener extends FormatDepthListener {

	CurrencyFormatListener(CalcSpopupMenuBuilder builder) {
		super(builder, R.id.calc_act_num_currency, 40);
	}

	@Override
	void putSelection(ActionParams selected) {
		int[] ids = builder.itemIds;
		DepthContent depth = builder.popupManager.getDepthContent(ids[40]);
		selected.put("symbolIndex", ((SpinnerItem2) depth.findById(ids[42])).getSelected());
		selected.put("decimalPlace", ((SpinnerItem2) depth.findById(ids[43])).getSelected());
		selected.put("negativeNumberIndex", ((SpinnerItem2) depth.findById(ids[44])).getSelected());
	}
}
