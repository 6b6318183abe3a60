/*
 * Brings the active cell into view for editing. While input is in progress it only notifies that
 * the sheet list changed. Otherwise it shows and refreshes the cell editor and updates the
 * selection view. After 200 ms it fetches the edit view and its selection again, so
 * ensureCellVisible uses the values current at that moment.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.InputMethodState;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ScrollToCellAction extends EditorAction {

	public ScrollToCellAction(TFActivity in_activity, int id, ConditionRegistry registry) {
		super(in_activity, id, new ConditionController[] { registry.getController(16),
				registry.getController(7) });
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		final CalcEditorActivity activity = getEditorActivity();

		BookView view = activity.getEditorBookViewForEdit();

		InputMethodState result = activity.getInputHelper().getInputState();

		// A null input state is handled like an idle one.
		if (result != null && !result.isIdle()) {
			activity.notifySheetListChanged();
		} else {

			activity.getCellEditor().setVisibility(View.VISIBLE);
			activity.refreshCellEditor();
			activity.updateSelectionView(view.getActiveSheet().getSelection(), true);
			view.postDelayed(new Runnable() {

				@Override
				public void run() {
					final BookView view = activity.getEditorBookViewForEdit();
					final SelectionRange range = view.getActiveSheet().getSelection();
					view.ensureCellVisible(range.getActiveRow(), range.getActiveCol(), true);
				}
			}, 200L);
		}
	}
}
