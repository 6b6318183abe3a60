/*
 * Groups the edits of one cell insert or delete into a single compound undo step and keeps the
 * merged ranges that the change cuts. The constructor removes those merged ranges from the sheet
 * at once, so it has to be built before the cells shift. Range edits then come in through add, and
 * comment removals arrive as events through undoableEditHappened. Undo runs the parent's undo of
 * every held edit and then merges the ranges again. Redo replays the edits and unmerges them
 * again. Both end by refreshing the view and the selection.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * One insert or delete of cells as the user sees it: the edits of its ranges (InsDelUndoEdit)
 * and of the comments it takes away, as it hears of them. Made before the sheet changes; the
 * merged ranges the change cuts (the user agreed) come apart then and are merged again on undo
 * (not for whole rows or columns taken out).
 * Undo and redo bring back the sheet, selection and view of before the change.
 */
public final class InsDelUndoEdits extends SheetCompoundUndoEdit implements UndoableEditListener {

    /**
     * These are the merged ranges this change takes apart. The field is null when none were given
     * or when shiftMode is 4 or 5, and then undo and redo leave merges alone.
     */
    private final CellRange[] unmerged;

    /**
     * @param target the ranges changed (whole rows or columns for those modes)
     * @param unmerged the merged ranges the change cuts, null for none
     * @param byPaste false for the insert and delete actions (nothing reads it)
     */
    public InsDelUndoEdits(final CalcEditorActivity activity, final CalcSheet sheet, final byte shiftMode,
            final SelectionRange selection, final SelectionRange target, final CellRange[] unmerged,
            final boolean byPaste) {
        super("", activity, sheet, selection);
        // Whole rows and columns taken out keep their merged ranges (the sheet moves or shrinks
        // them; no question was asked).
        this.unmerged = shiftMode == 4 || shiftMode == 5 ? null : unmerged;
        // This runs inside the constructor, so the merged ranges are already gone before the
        // caller changes the sheet.
        unmerge();
    }

    private void unmerge() {
        for (int i = 0; unmerged != null && i < unmerged.length; i++) {
            sheet.mergedCells.remove(unmerged[i]);
        }
    }

    /**
     * Adds the edit of one range.
     */
    public final void add(final InsDelUndoEdit edit) {
        addEdit(edit);
    }

    /**
     * Takes in the edits made while the change went on (the comments it took away).
     */
    @Override
    public final void undoableEditHappened(final UndoableEditEvent event) {
        addEdit(event.getEdit());
    }

    @Override
    public final void undo() {
        // The held edits are undone first, so the ranges are merged again over cells that are
        // already back in place.
        super.undo();
        for (int i = 0; unmerged != null && i < unmerged.length; i++) {
            // A copy goes into the sheet, not the kept range itself, so the sheet moving or
            // resizing its merged ranges later leaves the array as it was for the next redo.
            sheet.mergedCells.add(unmerged[i].copy());
        }
        refreshViewAndSelection();
    }

    @Override
    public final void redo() {
        // The held edits are replayed, then the same ranges are removed again as at construction.
        super.redo();
        unmerge();
        refreshViewAndSelection();
    }
}
