/*
 * Records one change of a slide's note text and swaps it back and forth. The old text is read from
 * the slide in the constructor, so the edit must be built before the new text is stored. Undo and
 * redo both go to the slide when it isn't the current one, write the text through the document
 * holder, then refresh the notes pane. die drops the slide reference.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideController;

public class ShowNoteEdit extends SUndoableEdit {

    private Slide slide;
    private String oldNoteText, noteText;

    public ShowNoteEdit(ShowActivity activity, Slide slide, String noteText) {
        super(activity);
        this.slide = slide;
        this.oldNoteText = slide.getNoteText();
        this.noteText = noteText;
    }

    @Override public final void undo() {
        super.undo();

        SlideController core = activity.getCore();
        // Slides are compared by identity; the slide's index in the document picks the page to go
        // to before the text is written.
        if (core.getCurrentSlide() != this.slide) {
            int slideIndex = core.getDocumentHolder().session.document.getSlideIndex(this.slide);
            core.goToSlide(slideIndex);
        }
        core.getDocumentHolder().setNoteText(this, slide, oldNoteText);
        // Notes Pane에 반영
        activity.updateNoteText();
    }

    @Override public final void redo() {
        super.redo();

        SlideController core = activity.getCore();
        if (core.getCurrentSlide() != this.slide) {
            int slideIndex = core.getDocumentHolder().session.document.getSlideIndex(this.slide);
            core.goToSlide(slideIndex);
        }
        core.getDocumentHolder().setNoteText(this, slide, noteText);
        // Notes Pane에 반영
        activity.updateNoteText();
    }

    /**
     * The slide reference is dropped once the edit is discarded; undo or redo called after this would
     * fail on the null slide.
     */
    @Override public final void die() {
        super.die();

        this.slide = null;
    }

}
