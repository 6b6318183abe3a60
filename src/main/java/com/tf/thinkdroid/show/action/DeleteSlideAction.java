/*
 * Deletes one slide, chosen by an optional Integer "index" parameter or, failing that, the current
 * slide. In an editor activity the deletion is wrapped in a compound undo edit that holds a
 * DeleteSlideEdit. After removal the slide's drawing-ID clusters are dropped and a slide event is
 * fired. The selection then moves to the slide that takes the deleted slot, or to the one before
 * it when the last slide was deleted.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.DeleteSlideEdit;

/**
 * An action that deletes a slide in the document.
 */
public final class DeleteSlideAction extends ShowAction {
	public DeleteSlideAction(final ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {

		int deletedSlideIndex = -1;
		Object param = params != null ? params.get("index") : null;
		if (param instanceof Integer) {
			deletedSlideIndex = (Integer) param;
		}

		try {
			// A failure to hide the comment UI is only logged, so the deletion still proceeds.
			getShowActivity().getCommentUIManager().hide();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		ShowActivity showActivity = getShowActivity();
		SlideController ctrl = showActivity.getCore();
		ShowDocSession docHolder = ctrl.getDocumentHolder().session;
		ShowDoc sd = docHolder.document;

		int slideCount = docHolder.getSlideCount();

		// If the deleted slide index is out of range, delete the current slide.
		if (!(0 <= deletedSlideIndex && deletedSlideIndex <= slideCount - 1)) {
			deletedSlideIndex = ctrl.currentSlide;
		}

		// Delete the slide.
		if (0 <= deletedSlideIndex && deletedSlideIndex < slideCount) {
			Slide oldSlide = sd.getSlide(deletedSlideIndex);
			ShowUndoManager undoManager = null;

			if (showActivity instanceof ShowEditorActivity) {
				ShowEditorActivity editorActivity = (ShowEditorActivity) showActivity;
				undoManager = editorActivity.getUndoSupport();
				if (undoManager != null) {
					undoManager.beginCompoundEdit();

					// Add undo action for delete slide
					DeleteSlideEdit deleteSlideUndo = new DeleteSlideEdit(editorActivity, oldSlide);
					// The undo edit is posted before the slide is removed, inside the compound
					// edit that is closed further down.
					undoManager.postEdit(deleteSlideUndo);
				}
			}

			sd.removeSlide(oldSlide);
			sd.drawingIdMap.removeClusters(oldSlide);

			int selectedSlideAfterDelete;

			showActivity.getCore().getDocumentHolder().fireSlideEvent(this, 2,
					deletedSlideIndex, oldSlide);

			// With 5 slides, deleting index 4 selects 3, while deleting index 2 selects 2, the
			// slide that moved into the freed slot.
			if (deletedSlideIndex >= slideCount - 1) {
				selectedSlideAfterDelete = deletedSlideIndex - 1;
			} else {
				selectedSlideAfterDelete = deletedSlideIndex;
			}

			// Change the selected slide.
			if (selectedSlideAfterDelete != ctrl.currentSlide) {
				ctrl.goToSlide(selectedSlideAfterDelete);
			}

			if (undoManager != null) {
				undoManager.endCompoundEdit();
			}

		} else {
			ShowLog.logDebug("Failed to delete slide: Invalid index: " + deletedSlideIndex);
		}
		// Always returns false, whether or not a slide was deleted.
		return false;
	}
}
