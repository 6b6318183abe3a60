/*
 * Undoes and redoes a change to one slide's background. It stores both the old and the new
 * master-background flag and background shape, reapplies whichever pair fits, and then shows that
 * slide.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * A {@link SUndoableEdit} that undoes drawing background edit operations.
 */
public class BackgroundEdit extends SUndoableEdit {

	/**
	 * The slide is looked up by this position on every undo and redo, not held by reference.
	 */
	private int slideIndex;

	private boolean oldUseMasterBackground;
	private IShape oldBackgroundShape;

	private boolean newUseMasterBackground;
	private IShape newBackgroundShape;

	public BackgroundEdit(ShowEditorActivity activity, int slideIndex,
		                  boolean oldUseMasterBackground,
		                  IShape oldBackgroundShape,
		                  boolean newUseMasterBackground,
		                  IShape newBackgroundShape) {
		super(activity);

		this.slideIndex = slideIndex;

		this.oldUseMasterBackground = oldUseMasterBackground;
		this.oldBackgroundShape = oldBackgroundShape;

		this.newUseMasterBackground = newUseMasterBackground;
		this.newBackgroundShape = newBackgroundShape;
	}

	@Override
	public final void undo() {
		super.undo();

		applyBackground(oldUseMasterBackground, oldBackgroundShape);
	}

	@Override
	public final void redo() {
		super.redo();

		applyBackground(newUseMasterBackground, newBackgroundShape);
	}

	private void applyBackground(boolean useMaster,
	                             IShape shape) {
		Slide slide = getShowDoc().getSlide(slideIndex);
		slide.setFollowMasterBackground(useMaster);
		// The stored shape is written only when the slide no longer follows the master; when it
		// does, slide.background is left as it was.
		if (!slide.isFollowMasterBackground()) {
			slide.background = shape;
		}
		// Moving to the slide shows the result. If it is already the current slide, the selection
		// is cleared instead.
		if (slideIndex != activity.getCore().currentSlide) {
			activity.getCore().goToSlide(slideIndex);
		} else {
			activity.getCore().setSelectedShapes(null, true);
		}
	}

	@Override
	public final void release() {
		super.release();

		oldBackgroundShape = null;
		newBackgroundShape = null;
	}

}
