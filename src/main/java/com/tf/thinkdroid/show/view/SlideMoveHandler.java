/*
 * Applies a drag-reorder of slides from the slide list to the document's slide list. It then posts
 * an undoable MoveSlideEdit, fires a slide-changed event from the document holder, and moves to
 * the slide's new index.
 */
package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.common.view.SlideMoveListener;
import com.tf.thinkdroid.show.undo.edit.MoveSlideEdit;

import java.util.ArrayList;

public final class SlideMoveHandler implements SlideMoveListener {
	final SlideController slideController;
	final ShowEditorActivity activity;
	
	public SlideMoveHandler(SlideController slideController, ShowEditorActivity activity) {
		this.slideController = slideController;
		this.activity = activity;
	}
	
    @Override
    @SuppressWarnings("unchecked")
	public void onSlideMoved(int from, int to) {
        ArrayList slideList = (ArrayList) slideController.getDocumentHolder().session.document.getSlides();
        int slideCount = slideList.size();
        
        // Moves with equal indexes or an index at or past the slide count are ignored, and then no
        // undo or event is produced.
        if (slideCount > 0 && from != to && from < slideCount && to < slideCount) {
            // Removing and reinserting moves the slide in place. Example: with [A, B, C], from 0
            // to 2 removes A to give [B, C], then inserts at 2 to give [B, C, A].
            Slide temp = (Slide) slideList.remove(from);
            slideList.add(to, temp);
            
            MoveSlideEdit edit = new MoveSlideEdit(activity, temp, from, to);
            activity.getUndoSupport().postEdit(edit);
            // The event is fired after the list has changed and the undo edit is posted, carrying
            // both indexes and the moved slide.
            activity.getCore().getDocumentHolder().fireSlideChanged(this, 4, from, to, temp);
           
            // The moved slide becomes the current one at its new index.
            slideController.goToSlide(to);
        }        
    }
}
