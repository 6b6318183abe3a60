/*
 * Redoes the last undone edit in the editor's undo queue, then refreshes the text layout, the undo
 * state, the shape ids and the popup. The undo manager is flagged suspended while the redo runs,
 * and a redo that cannot be done is logged rather than thrown.
 */
package com.tf.thinkdroid.show.action;

import javax.swing.undo.CannotRedoException;
import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

/**
 * This is Redo action.
 * 
 */
public final class RedoAction extends ShowAction {

	public RedoAction(ShowActivity show_activity, int actionId) {
		super(show_activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		ShowEditorActivity show_activity = (ShowEditorActivity)getShowActivity();
		ShowUndoManager undoManager = show_activity.getUndoSupport();
		
		undoManager.suspended = true;
		try {
			// The name is read before redo, because afterwards it would describe the next redoable
			// edit.
			String presentationName = undoManager.undoQueue.getRedoPresentationName();
			undoManager.undoQueue.redo();
			undoManager.refreshFindReplace(presentationName, undoManager.activity.getModeHandler().getRootView());
		} catch (CannotRedoException e) {
			TFLog.debug(TFLog.Category.SHOW, "can not REDO\n" + e.getMessage(), e);
		}
		undoManager.suspended = false;

		SelectableRootView rootView = undoManager.activity.getModeHandler().getRootView();
		// Text layout, insets and wrapper position are refreshed only while a text root view
		// exists.
		if (rootView != null) {
			rootView.updateLayout();
			undoManager.updateTextInsets();
			undoManager.activity.getModeHandler().getTextWrapper().refreshPosition();
		}
		undoManager.activity.updateUndoSupportState(true);

		// Outside text selection the affected shape ids are collected after the redo.
		if (!getShowActivity().getModeHandler().isTextSelectMode()) {
			collectShapeIds();
		}
		show_activity.getSpopupView().refresh();
		return true;
	}
	
	@Override
	public final void notifySlideChanged() {
		super.notifySlideChanged();
		
		((ShowEditorActivity) getShowActivity()).getModeHandler().updateToolbarState();
	}

}
