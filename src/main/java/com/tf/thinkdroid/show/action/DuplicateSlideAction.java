/*
 * Duplicates the current slide. It loads the slide's content if that is not yet loaded, then
 * copies the slide and clears the copy's ids. The copy is inserted after the original inside one
 * compound undo edit. Slide listeners are then told, and the view moves to the copy.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.SlideCopier;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.undo.edit.InsertSlideEdit;

/**
 * Inserts a copy of the current slide right after it and selects the copy, as one undo step. The
 * copy gets fresh IDs, as a pasted slide does.
 */
public final class DuplicateSlideAction extends ShowAction {

	public DuplicateSlideAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		SlideController slideController = activity.getCore();
		ShowDoc showDoc = slideController.getDocumentHolder().session.document;
		Slide slide = slideController.getCurrentSlide();
		if (slide == null) {
			return false;
		}
		// The copy goes right after the current slide, so with slide 2 current it lands at index
		// 3.
		int index = slideController.currentSlide + 1;
		// A slide whose content is not yet loaded has it built first, so the copier has its
		// content to copy.
		if (slide.empty) {
			slide.ensureContent();
		}

		activity.getUndoSupport().beginCompoundEdit();
		Slide copy = SlideCopier.copySlide(showDoc, slide);
		copy.slideId = 0;
		copy.resetIds();
		copy.refresh();
		copy.sourceIndex = slide.sourceIndex;
		copy.modified = true;
		showDoc.insertSlide(copy, index);
		activity.getUndoSupport().postEdit(new InsertSlideEdit(activity, copy, index));
		activity.getUndoSupport().endCompoundEdit();

		activity.getCore().getDocumentHolder().fireSlideEvent(this, 1, index, copy);
		// goToSlide runs only when the copy is not already the current slide once the event has
		// been handled.
		if (index != slideController.currentSlide) {
			slideController.goToSlide(index);
		}
		return super.handleWithoutIntent(params);
	}
}
