/*
 * Undo and redo of an ink change on one slide: after the base step leaves text selection mode,
 * each direction reloads that slide's view by its id so the restored ink state is drawn.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;

public class ShowInkShapeUndoableEdit extends SUndoableEdit {

    private Slide slide;

    public ShowInkShapeUndoableEdit(ShowActivity activity, Slide slide) {
        super(activity);
        this.slide = slide;
    }

    @Override public final void undo() {
        super.undo();

        int slideId = slide.getSlideId();
        activity.getViewProvider().reloadSlide(slideId);
    }

    @Override public final void redo() {
        super.redo();

        int slideId = slide.getSlideId();
        activity.getViewProvider().reloadSlide(slideId);
    }
}
