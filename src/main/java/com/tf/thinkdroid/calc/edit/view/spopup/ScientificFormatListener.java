/*
 * Puts the scientific depth's decimal places choice, the spinner's selected position, under
 * "decimalPlace", the key the number depth also uses.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * The scientific depth: its decimal places spinner.
 */
final class ScientificFormatListener extends FormatDepthListener {

	final SpinnerItem2 decimalItem;

	/**
	 * The spinner is handed in rather than looked up in the depth of slot 67.
	 */
	ScientificFormatListener(CalcSpopupMenuBuilder builder, SpinnerItem2 decimalItem) {
		super(builder, R.id.calc_act_num_scientific, 67);
		this.decimalItem = decimalItem;
	}

	@Override
	void putSelection(ActionParams selected) {
		selected.put("decimalPlace", decimalItem.getSelected());
	}
}
