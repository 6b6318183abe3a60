/*
 * Turns each undoable document event into a ShowTextUndoableEdit and posts it to the activity's
 * undo manager, doing nothing while that manager's enabled flag is set. In search or touch-span
 * mode every edit is posted on its own. Otherwise lastEventType groups runs of events of the same
 * type, and the pending group is flushed first when the type changes or a single tab character is
 * inserted.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.doc.text.event.UndoableEditListener;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * For Undo in Show.
 * 
 */
public final class ShowUndoableEditListener implements UndoableEditListener {

    private ShowActivity activity = null;

    /**
     * <Constructor>.
     * 
     * @param activity the activity
     */
    public ShowUndoableEditListener(ShowActivity activity) {
        this.activity = activity;
    }

    /** The last event type. */
    private int lastEventType = -1;

    @Override
    public final void undoableEditHappened(UndoableEditEvent e) {

        ShowUndoManager undoManager = activity.getUndoSupport();
        if (undoManager.enabled) {
            return;
        }

        if (activity.getModeHandler().isSearchMode()
            || activity.getModeHandler().isTouchSpanMode()) {
            ShowTextUndoableEdit ustBase = new ShowTextUndoableEdit(activity);
            ustBase.recordEvent(e.myEdit);

            if (!e.myEdit.isSignificant()) {
                ustBase.isSignificant = false;
            }

            //   コンポジットを利用しない
            undoManager.postEdit(ustBase);

        } else {
            //         コンポジットを利用する
            DocumentEvent edit = (DocumentEvent)e.myEdit;
            int eventType = edit.eventType;
            // Because lastEventType starts at -1, the first event always flushes. Example: typing
            // "a" then "b" gives two type 0 events, so "b" joins the group; a following deletion
            // has another type and flushes.
            boolean isInCompound = eventType == lastEventType;
            lastEventType = eventType;

            ShowTextUndoableEdit ust = new ShowTextUndoableEdit(activity);
            ust.recordEvent(e.myEdit);

            if (!e.myEdit.isSignificant()) {
                ust.isSignificant = false;
            }

            // a single inserted tab always starts a new compound edit
            boolean inserted = false;
            if (eventType == 0 && edit.length == 1) {
                // The inserted character is read back from the document at the event's offset.
                char ch = DocumentTextUtils.getText(edit.doc, edit.offset, edit.length).charAt(0);
                inserted = ch == '\t';
            }

            if (isInCompound && !inserted) {
                undoManager.postEdit(ust);
            } else {
                undoManager.flushCompoundEdit();
                undoManager.postEdit(ust);
            } 
        } 
    }
}
