/*
 * Toggles the active sheet's freeze panes.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Toggles the freeze panes of the active sheet.
 */
public final class FreezePanesAction extends CalcActionController {
	
	public FreezePanesAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	protected void doIt(ActionParams params) {
		BookView bookView = getCalcActivity().getBookView();
		// The new state is the opposite of the sheet's current frozen flag, so repeated calls
		// switch it on and off.
		bookView.setFreezePanes(!bookView.getActiveSheet().isFrozen());
	}
}
