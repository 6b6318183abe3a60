/*
 * Reacts to document change events according to the event's type number, refreshing or hiding the
 * comment box through the activity's comment UI manager.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;

/**
 * Keeps the comment box in step with the document: a change of the comments (type 11) shows the
 * edited comment again; a change of the slides (types 1 to 4: added, removed, changed, moved)
 * closes the box, whose comment may be gone.
 */
public class CommentDocumentListener implements DocumentChangeListener {
	protected final ShowActivity activity;

	public CommentDocumentListener(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void documentChanged(DocumentChangeEvent event) {
		ShowCommentUiManager uiManager = activity.getCommentUIManager();
		if (event._nType == 11) {
			uiManager.refresh();
		} else if (event._nType >= 1 && event._nType <= 4 && uiManager.shown) {
			uiManager.hide();
		}
	}
}
