/*
 * Moves one slide between two stored positions. Undo returns it from toIndex to fromIndex and redo
 * sends it from fromIndex to toIndex; each then shows the slide at its new index.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * A {@link SUndoableEdit} that undoes slide move operations.
 */
public class MoveSlideEdit extends SUndoableEdit {

    private Slide srcSlide;
    private int fromIndex;
    private int toIndex;

    public MoveSlideEdit(ShowEditorActivity activity, Slide srcSlide, int fromIndex, int toIndex) {
        super(activity);

        this.srcSlide = srcSlide;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public final void undo() {
        super.undo();

        int correctIndex = this.fromIndex;
        // The slide now sits at toIndex, so fromIndex > toIndex means it travels toward the end,
        // and only then is the position raised by one. For a move from 4 to 1, undo passes 5; for
        // a move from 1 to 4, undo passes 1.
        if (this.fromIndex > this.toIndex) {
            correctIndex++;
        }
        activity.getCore().getDocumentHolder().moveSlide(srcSlide, correctIndex);

        // The view goes to fromIndex itself, not to the adjusted correctIndex.
        if (fromIndex != activity.getCore().currentSlide) {
            activity.getCore().goToSlide(fromIndex);
        } else {
            activity.getCore().setSelectedShapes(null, true);
        }
    }

    @Override
    public final void redo() {
        super.redo();

        int correctIndex = this.toIndex;
        // Same rule in the other direction: the slide sits at fromIndex, so a larger toIndex adds
        // one. For a move from 1 to 4, redo passes 5; for a move from 4 to 1, redo passes 1.
        if (this.toIndex > this.fromIndex) {
            correctIndex++;
        }
        activity.getCore().getDocumentHolder().moveSlide(srcSlide, correctIndex);

        if (toIndex != activity.getCore().currentSlide) {
            activity.getCore().goToSlide(toIndex);
        } else {
            activity.getCore().setSelectedShapes(null, true);
        }
    }

    @Override
    public final void release() {
        super.release();

        srcSlide = null;
    }

}
