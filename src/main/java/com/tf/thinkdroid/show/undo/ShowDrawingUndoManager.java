/*
 * Adapts the drawing library's undo manager to the presentation activity. Its model is whichever
 * slide is active when asked, and finished edits go to the activity's undo support through
 * postEdit. Selection changes and text-flow changes are added to the inherited compoundEdit as
 * Show-specific edits. A text format that defines TEXT_FLOW adds a ShowResetEditModeEdit before
 * the superclass handles the format.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.Cluster;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.TextFormat;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;

import javax.swing.undo.UndoableEdit;

public final class ShowDrawingUndoManager extends DrawingUndoManager {

    /** The activity. */
    private ShowActivity activity = null;

    /**
     * <Constructor>.
     * 
     * @param activity the activity
     */
    public ShowDrawingUndoManager(ShowActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.undo.DrawingUndoManager#getModel()
     */
    @Override
    public final Cluster getModel() {
        return activity.getActiveSlide();
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.undo.DrawingUndoManager#addUndoEdit(javax.swing.undo.UndoableEdit)
     */
    @Override
    public final void addUndoEdit(UndoableEdit edit) {
        activity.getUndoSupport().postEdit(edit);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.undo.DrawingUndoManager#recordSelectionChange()
     */
    @Override
    public final void recordSelectionChange() {
        Slide activeSlide = activity.getActiveSlide();
        ShapeRange selection = activeSlide.getShapeList().getSelectedShapes();
        // this.selection is the inherited earlier selection and the local one is the active
        // slide's current selection, so undo restores the former and redo the latter.
        compoundEdit.addEdit(new ShowSelectEdit(activity, activeSlide, this.selection, selection));
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.undo.DrawingUndoManager#onTextFormatChanged(com.tf.drawing.TextFormat)
     */
    @Override
    public final void onTextFormatChanged(TextFormat textFormat) {
        if (textFormat != null && textFormat.isDefined(TextFormat.TEXT_FLOW)) {
            compoundEdit.addEdit(new ShowResetEditModeEdit(activity));
        }
        
        super.onTextFormatChanged(textFormat);
    }
}
