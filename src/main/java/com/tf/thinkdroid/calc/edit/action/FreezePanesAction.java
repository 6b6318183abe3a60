/*
 * Switches freeze panes on or off for the view's current sheet and keeps the action bar label
 * matching the new state. The label is read from the sheet, so it is rebuilt after each toggle and
 * whenever the menu is prepared.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FreezePanesAction extends EditorAction {

	public FreezePanesAction(TFActivity host, int actionId) {
		super(host, actionId);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		CalcEditorActivity activity = getEditorActivity();
		EditorBookView bookView = activity.getEditorBookView();
		CalcSheet calcSheet = bookView.getWorkbook();
		// The new state is the opposite of the sheet's current state, so each tap flips it.
		bookView.setFreezePanes(!calcSheet.hasFreezePanes());

		// update button text
		updateFreezeLabel();
		activity.getEditorUiManager().spopupController.refresh();
	}

	@Override
	public final void onPrepareMenuItem(MenuItem menuItem) {
		// update button text
		updateFreezeLabel();
	}

	private void updateFreezeLabel() {
		CalcEditorActivity activity = getEditorActivity();
		CalcSheet calcSheet = activity.getEditorBookView().getWorkbook();
		String label = activity.getResources().getString(
				calcSheet.hasFreezePanes() ? R.string.calc_unfreeze_panes : R.string.calc_freeze_panes);
		activity.getActionbarManager().setTitle(getActionID(), label);
	}
}
