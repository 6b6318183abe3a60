/*
 * Inserts a copy of the current slide directly after it, records an InsertSlideEdit inside a
 * compound undo edit, fires a slide event and moves to the new slide. The copy gets slide ID 0,
 * reset inner IDs, a refresh, the source's sourceIndex and the modified flag. For example, with
 * the current slide at index 2, the copy is inserted at index 3 and becomes the current slide.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.SlideCopier;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.InsertSlideEdit;

/**
 * This action inserts a slide in the document.
 */
public final class InsertSlideAction2 extends ShowAction {
    public InsertSlideAction2(final ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams params) {
    	
    	ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
        SlideController ctrl = showActivity.getCore();
        ShowDocSession docHolder = ctrl.getDocumentHolder().session;
        ShowDoc doc = docHolder.document;

        // Retrieve target slide which used to determine new slide location
        Slide targetSlide = ctrl.getCurrentSlide();
        int targetSlideNumber = ctrl.currentSlide;
        // Holds the insertion index, one past the current slide index.
        int slideCountBeforeInsertion = targetSlideNumber + 1;
        
        // An empty slide is filled through ensureContent before copying, so the copy starts from
        // loaded content.
        if (targetSlide.empty) {
            targetSlide.ensureContent();
        }

        ShowUndoManager undoManager = null;
        undoManager = showActivity.getUndoSupport();
        undoManager.beginCompoundEdit();

        // Create new slide
        Slide newSlide = SlideCopier.copySlide(doc, targetSlide);
        newSlide.slideId = 0; // reset to 0.
        // Inner IDs are reset and the slide refreshed after its slide ID is zeroed, all before
        // insertion.
        newSlide.resetIds();
        newSlide.refresh();
        newSlide.sourceIndex = targetSlide.sourceIndex;;
        newSlide.modified = true;

        // Add new slide to the document
        doc.insertSlide(newSlide, slideCountBeforeInsertion);

        // Undo
        InsertSlideEdit newSlideEdit = new InsertSlideEdit(showActivity, newSlide, slideCountBeforeInsertion);
        // The edit is posted after the slide is already in the document, and the compound edit
        // closes right after.
        undoManager.postEdit(newSlideEdit);

        undoManager.endCompoundEdit();

        // ----------------------------------------
        // post handling
        // ----------------------------------------
        if (slideCountBeforeInsertion >= 0) {

            ShowEditorActivity ac = (ShowEditorActivity) getShowActivity();
            SlideController mCtrl = ac.getCore();

            // Notify the new slide is inserted.
            Slide insertedSlide = mCtrl.getDocumentHolder().session.getSlide(slideCountBeforeInsertion);
            // The inserted slide is read back from the session at that index and announced with
            // event kind 1.
            ac.getCore().getDocumentHolder().fireSlideEvent(this, 1, slideCountBeforeInsertion, insertedSlide);

            // Change the selection.
            if (slideCountBeforeInsertion != mCtrl.currentSlide) {
                mCtrl.goToSlide(slideCountBeforeInsertion);
            }
        }

        // Always returns false.
        return false;
    }
}
