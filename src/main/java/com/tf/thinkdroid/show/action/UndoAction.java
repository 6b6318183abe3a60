/*
 * Undoes the last recorded edit in the show editor. It then brings the text views, undo state,
 * shape selection and popup menu up to date.
 */
package com.tf.thinkdroid.show.action;

import javax.swing.undo.CannotUndoException;
import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

/**
 * Undo action.
 * 
 */
public final class UndoAction extends ShowAction {

	public UndoAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

    @Override
    protected final boolean handleWithoutIntent(final ActionParams params) {
    	ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
    	
    	ShowCommentUiManager cm = activity.getCommentUIManager();
    	if(cm != null && cm.commentView.isEditing()){
    		cm.commentView.setMode(ShowCommentUiManager.CommentView.MODE_VIEW);
    	}
    	
    	ShowUndoManager undoSupport = activity.getUndoSupport();
		SelectableRootView rootView = undoSupport.activity.getModeHandler().getRootView();
		if (rootView != null) {
			undoSupport.activity.getUndoSupport().flushCompoundEdit();
		}
		undoSupport.flushCompoundEdit();
		// Undo support is enabled only while the queue undoes. It is disabled again afterwards,
		// even when a CannotUndoException is caught.
		undoSupport.enabled = true;
		try {
			// The id of the edit about to be undone is read before undo() runs. refreshFindReplace
			// then uses it together with the root view.
			String actId = undoSupport.undoQueue.getUndoActionId();
			undoSupport.undoQueue.undo();
			undoSupport.refreshFindReplace(actId, rootView);
		} catch (CannotUndoException e) {
			TFLog.debug(TFLog.Category.SHOW, "can not UNDO :: " + e.getMessage(), e);
		}
		undoSupport.enabled = false;

		// Text layout, insets and the text wrapper position are refreshed only when a text root
		// view is present.
		if (rootView != null) {
			rootView.updateLayout();
			undoSupport.updateTextInsets();
			undoSupport.activity.getModeHandler().getTextWrapper().refreshPosition();
		}
		
		undoSupport.activity.updateUndoSupportState(true);
		
		// Shape ids are collected again only outside text selection mode.
		if(!activity.getModeHandler().isTextSelectMode()){
			collectShapeIds();
		}
		
		activity.getSpopupView().dismissMenu();
		return true;
    }

    /**
     * On each slide change, the toolbar state is also updated after the base handling.
     */
    @Override
    public final void notifySlideChanged() {
    	super.notifySlideChanged();
    	((ShowEditorActivity) getShowActivity()).getModeHandler().updateToolbarState();
    }

}
