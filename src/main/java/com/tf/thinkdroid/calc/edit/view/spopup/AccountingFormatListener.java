/*
 * The accounting variant of the format depth listener. When done fires, putSelection copies the
 * decimal places and the symbol index from the two spinners given at construction into the params
 * the accounting action reads.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * The accounting depth: its symbol and decimal places spinners.
 */
final class AccountingFormatListener extends FormatDepthListener {

	final SpinnerItem2 symbolItem;
	final SpinnerItem2 decimalItem;

	AccountingFormatListener(CalcSpopupMenuBuilder builder, SpinnerItem2 symbolItem, SpinnerItem2 decimalItem) {
		super(builder, R.id.calc_act_num_accounting, 46);
		this.symbolItem = symbolItem;
		this.decimalItem = decimalItem;
	}

	@Override
	void putSelection(ActionParams selected) {
		// The spinners are held directly rather than looked up by id, unlike the currency and date
		// listeners.
		selected.put("decimalPlace", decimalItem.getSelected());
		selected.put("symbolIndex", symbolItem.getSelected());
	}
}
