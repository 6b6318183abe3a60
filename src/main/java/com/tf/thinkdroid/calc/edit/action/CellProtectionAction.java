/*
 * Applies one of two protection settings, chosen by protectionFlags, to the selected ranges of the
 * current sheet as an undoable edit. A GeneralCEdit records the selection's state before and after
 * a CellStyleApplier changes it. The edit is then pushed to the book view and redone, and a
 * cellData property change is fired. Whether the setting is switched on comes from the command's
 * checked state in the UI manager, not from the cells' current value.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CellProtectionAction extends EditorAction {

	/**
	 * Selects the setEdgeFlags branch in doIt; only 16384 and 32768 are recognised.
	 */
	private int protectionFlags;

	public CellProtectionAction(TFActivity app, int id, int protectionFlags,
			ConditionRegistry registry) {
		// Passes the registry's controller 28 as this action's only condition controller.
		super(app, id, new ConditionController[] { registry.getController(28) });

		this.protectionFlags = protectionFlags;
	}

	@Override
	protected final void doIt(ActionParams params) {
		EditorBookView bookView = getEditorActivity().getEditorBookView();
		CalcSheet sheet = bookView.getWorkbook();
		
		bookView.undo();
		
		// create undoable edit
		GeneralCEdit edit = new GeneralCEdit(
				getEditorActivity(), "CellProtection", sheet,
				sheet.getSelection().getRanges());

		// prepare and saveBeforeState must run before the applier changes the cells, and
		// saveAfterState after it, or the edit would not capture the change.
		edit.prepare();
		edit.saveBeforeState();

		// apply cell protection
		CellStyleApplier applier = new CellStyleApplier(sheet);
		CalcEditorActivity activity = getEditorActivity();
		// checked is the command's current UI toggle state, and it is written as the new value.
		boolean checked = activity.getEditorUiManager().queryCommand(getActionID());
		
		// 16384 sends checked as the fourth setEdgeFlags argument with the third true; 32768 sends
		// it as the second with the first true. Any other value sets nothing, yet an edit is still
		// recorded.
		switch(protectionFlags) {
			case 16384 :
				applier.setEdgeFlags(false, false, true, checked);
				break;
				
			case 32768:
				applier.setEdgeFlags(true, checked, false, false);
				break;
		}
		
		applier.applyToSelection();
		edit.saveAfterState();
		bookView.addUndoableEdit(edit);

		// apply undoable edit
		bookView.redo();

		// notify the content modification.
		firePropertyChange(sheet, "cellData", null, null);
		
		showEditorPanel();
	}

}
