/*
 * Pastes only the formatting of a clip whose origin is 2. isEnabled compares the clip's limit with
 * the selection type that SelectionValidator reports. doIt, when enabled and not blocked by
 * protection, starts a PasteFormatTask and refreshes condition controller 34, the one this action
 * is registered with.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.edit.SelectionValidator;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class PasteFormatAction extends EditorAction {
	public PasteFormatAction(TFActivity in_activity, int in_id, ConditionRegistry registry) {
		super(in_activity, in_id, new ConditionController[] { registry
				.getController(34) });
	}

	@Override
	protected final void doIt(ActionParams in_params) {
		// doIt repeats the isEnabled check, which also shows the editor panel when it passes.
		if(isEnabled()) {
		   CalcEditorActivity activity = getEditorActivity();
		   EditorControllerHub editorHub = activity.getSheetTouchHandler();
		   SpreadsheetSheet model = activity.getBook().getActiveSheet();
		   SheetProtection protection = activity.getBook().getActiveSheet().protection;
		   // Unlike the plain paste, protection here has no shape exception; a null hub never
		   // blocks.
		   if (editorHub != null && editorHub.isProtected()&&protection.isProtected()) {
			   activity.showToastMessage(activity.getString(R.string.calc_msg_protected_alert_toast_message));
		    } else {
				new PasteFormatTask(this).execute();
				// AsyncTask.execute returns at once, so this update runs before the task's
				// background work has finished.
				activity.getUIStateManager().getController(34).update();
		    }
		}
	}

	@Override
	public final boolean isEnabled() {
		boolean result = false;
		
		CalcEditorActivity activity = getEditorActivity();
		SheetModel model = activity.getBook().getActiveSheet();
		SelectionRange selection = model.getSelection();
		ClipData2 clipData =  ClipHolder.instance;
		CellRange[] ranges = selection.getRanges();
		// Limit 3 or 5 needs a selection of the same type, limit 8 accepts any selection, and any
		// other limit leaves the action disabled. Example: limit 3 with selection type 5 gives
		// false.
		if (clipData != null && clipData.origin == 2) {
			int limit = clipData.limit;
			int type = SelectionValidator.validateSelection(model, ranges);
			
			switch (limit) {
			case 3:
				if (type == 3) {
					result = true;
				}
				break;
			case 5:
				if (type == 5) {
					result = true;
				}
				break;
			case 8:
				result = true;
				break;
			}
			
			if(result) {
				showEditorPanel();
			}
		
		}
		return result;
	}
}
