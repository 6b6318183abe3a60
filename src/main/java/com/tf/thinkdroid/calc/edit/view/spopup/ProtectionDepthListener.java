package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.CheckBoxItem;

/**
 * The sheet protection depth's listener: its caption's done button hands the choices (keys "0"
 * to "10"), the protect switch ("11") and the password field's text ("12") to the protection
 * action, and closes the depth.
 */
final class ProtectionDepthListener implements ItemSelectedListener {

	final CalcSpopupMenuBuilder builder;
	final int depthId;
	final CheckBoxItem[] options;
	final PasswordPopupView password;

	ProtectionDepthListener(CalcSpopupMenuBuilder builder, int depthId, CheckBoxItem[] options, PasswordPopupView password) {
		this.builder = builder;
		this.depthId = depthId;
		this.options = options;
		this.password = password;
	}

	public void onItemSelected(int groupId, int itemId) {
		if (itemId == R.id.calc_act_sheet_protection_done) {
			ActionParams params = new ActionParams();
			for (int i = 0; i < options.length; i++) {
				params.put(Integer.toString(i), Boolean.valueOf(options[i].isSelected()));
			}
			params.put("11", Boolean.TRUE);
			params.put("12", password.toString());
			builder.activity.getAction(itemId).action(params);
			builder.popupManager.popDepthContent(depthId, 1);
		}
	}
}
