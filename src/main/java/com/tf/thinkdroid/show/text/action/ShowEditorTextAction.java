/*
 * Base for text actions in the editor activity: it narrows the inherited activity to the editor
 * type and refreshes the active slide when a change is reported.
 */
package com.tf.thinkdroid.show.text.action;

import android.app.Activity;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.EditableRootView;

public abstract class ShowEditorTextAction extends ShowAction {
	
	public ShowEditorTextAction(ShowEditorActivity showActivity, int actionId) {
		super(showActivity, actionId);
	}

	@Override
	public ShowEditorActivity getActivity() {
		return (ShowEditorActivity) super.getShowActivity();
	}

	/**
	 * Casts the mode handler's root view to the editable kind, so callers need the handler to hold
	 * an editable view; any other type throws ClassCastException.
	 */
	public final EditableRootView getEditableRootView() {
		return (EditableRootView) getEditorActivity().getModeHandler().getRootView();
	}
	
	public final ShowEditorActivity getEditorActivity() {
		return (ShowEditorActivity) super.getShowActivity();
	}

	@Override
	public void notifySlideChanged() {
		Slide activeSlide = getEditorActivity().getActiveSlide();
		getEditorActivity().getCore().getDocumentHolder().refreshSlide(activeSlide, -1);
	}
}
