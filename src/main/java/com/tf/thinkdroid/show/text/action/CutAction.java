/*
 * Cuts the selected text by running the copy action and then the backward-delete action, both
 * looked up by resource id on the editor activity. Only the delete runs inside a compound edit, so
 * it undoes as one step. An empty selection does nothing.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;

/**
 * A {@link ShowEditorTextAction} to cut the selected text.
 */
public final class CutAction extends ShowEditorTextAction {

	public CutAction(ShowEditorActivity showEditorActivity, int actionID) {
		super(showEditorActivity, actionID);

	}

	@Override
	protected final void doIt(ActionParams params) {
		EditableRootView editableRoot = getEditableRootView();
		SelectionRange selection = editableRoot.getSelection().getRange();

		// The copy must run first, because the delete removes the selected text that the copy
		// reads.
		if (selection.hasLength()) {
			// copy
			getEditorActivity().getAction(R.id.show_action_text_copy).action(params);
			// delete backward
			getEditorActivity().getUndoSupport().beginCompoundEdit();
			getEditorActivity().getAction(R.id.show_action_edit_text_delete_backward).action(params);
			getEditorActivity().getUndoSupport().endCompoundEdit();
		}
	}
}
