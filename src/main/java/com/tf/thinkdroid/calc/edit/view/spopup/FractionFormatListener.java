/*
 * The fraction format depth listener. It holds the type spinner given at construction, and on done
 * puts that spinner's position under index, the same key the date listener uses.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * The fraction depth: its type spinner (the position of the fraction format).
 */
final class FractionFormatListener extends FormatDepthListener {

	final SpinnerItem2 typeItem;

	FractionFormatListener(CalcSpopupMenuBuilder builder, SpinnerItem2 typeItem) {
		super(builder, R.id.calc_act_num_fraction, 63);
		this.typeItem = typeItem;
	}

	@Override
	void putSelection(ActionParams selected) {
		selected.put("index", typeItem.getSelected());
	}
}
