/*
 * Keeps the active slide's id, not the slide itself, and looks the slide up in the document on
 * each undo or redo. It then sets the slide's transition and marks the slide modified. If no slide
 * has that id by then, nothing changes.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.animation.TransitionInfoProvider;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * A {@link SUndoableEdit} that undoes a change of the active slide's transition: the slide's
 * transition before and after it (null for none).
 */
public class ShowTransitionEdit extends SUndoableEdit {

	private final int slideId;

	private SlideTransition before;

	private SlideTransition after;

	/** The edit of the slide now active, whose transition the document's transitions changed. */
	public ShowTransitionEdit(ShowEditorActivity activity, TransitionInfoProvider presentation,
			SlideTransition before, SlideTransition after) {
		super(activity);
		// The id is read at construction, so the edit must be made while the changed slide is
		// still active.
		this.slideId = activity.getActiveSlide().slideId;
		this.before = before;
		this.after = after;
	}

	@Override
	public final void undo() {
		super.undo();
		applyTransition(before);
	}

	@Override
	public final void redo() {
		super.redo();
		applyTransition(after);
	}

	private void applyTransition(SlideTransition transition) {
		Slide slide = getShowDoc().getSlideById(slideId);
		if (slide != null) {
			// A null transition is stored as is, so undoing back to none removes the slide's
			// transition.
			slide.transition = transition;
			slide.modified = true;
		}
	}

	@Override
	public final void release() {
		super.release();
		before = null;
		after = null;
	}
}
